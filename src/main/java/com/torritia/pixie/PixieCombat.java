package com.torritia.pixie;

import com.torritia.entity.EntityPixie;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/** combat help from a bonded pixie: she mends the player, or strikes, lifts, freezes or sparks a
 * foe, according to her colour's support ability. */
public final class PixieCombat {

    /** how far the pixie's help reaches, in blocks. */
    static final double REACH = 20.0;
    /** ticks a recent hit, dealt or taken, still marks a foe. */
    private static final int MEMORY = 200;
    private PixieCombat() {}

    /** fires the pixie's support ability when it is off cooldown. */
    static void tick(ServerPlayer player, EntityPixie pixie, PixieBonds.Bond bond) {
        ServerLevel level = player.level();
        long now = level.getGameTime();
        // A pixie in another dimension does nothing and spends no cooldown.
        if (pixie.level() != level) {
            return;
        }
        PixieAbility help = PixieAbility.supportOf(pixie.getColor());
        if (bond.ready[help.ordinal()] > now) {
            return;
        }
        // mend heals the player rather than hitting a foe.
        if (help == PixieAbility.MEND) {
            // The cooldown starts only when a heal happens, so mending resumes as soon as the
            // player is hurt and near.
            if (player.getHealth() < player.getMaxHealth() && pixie.distanceTo(player) <= REACH) {
                mend(level, player, pixie, bond);
                bond.ready[help.ordinal()] = now + help.cooldown;
            }
            return;
        }
        LivingEntity foe = foe(level, player, pixie);
        // With no foe the cooldown is not spent.
        if (foe == null) {
            return;
        }
        pixie.getLookControl().setLookAt(foe, 30.0F, 30.0F);
        help(level, player, pixie, bond, help, foe);
        bond.ready[help.ordinal()] = now + help.cooldown;
    }

    /** the foe to help against: what the player recently hit, else what recently hurt them, else the
     * nearest mob targeting them; null if none fits. */
    public static LivingEntity foe(ServerLevel level, ServerPlayer player, EntityPixie pixie) {
        LivingEntity hit = player.getLastHurtMob();
        // MEMORY is 200 ticks, 10 seconds at 20 ticks a second, measured against the player's own
        // tick count.
        if (hit != null && player.tickCount - player.getLastHurtMobTimestamp() < MEMORY
                && fair(player, pixie, hit)) {
            return hit;
        }
        LivingEntity by = player.getLastHurtByMob();
        if (by != null && player.tickCount - player.getLastHurtByMobTimestamp() < MEMORY
                && fair(player, pixie, by)) {
            return by;
        }
        // Mobs are searched for within 14 blocks of the player. fair still caps them at REACH from
        // the pixie.
        AABB box = player.getBoundingBox().inflate(14.0);
        LivingEntity nearest = null;
        for (Mob mob : level.getEntitiesOfClass(Mob.class, box, m -> m.getTarget() == player)) {
            if (fair(player, pixie, mob) && (nearest == null
                    || mob.distanceToSqr(player) < nearest.distanceToSqr(player))) {
                nearest = mob;
            }
        }
        return nearest;
    }

    /** whether the pixie may hit this entity: attackable, not the player or the pixie, within reach
     * and sight, not owned by the player, and not a creative or spectating player. */
    static boolean fair(ServerPlayer player, EntityPixie pixie, LivingEntity entity) {
        // Squared compare: 20 blocks is 400.
        if (!entity.canBeSeenAsEnemy() || entity == player || entity == pixie
                || entity.distanceToSqr(pixie) > REACH * REACH) {
            return false;
        }
        if (entity instanceof net.minecraft.world.entity.OwnableEntity owned
                && player.getUUID().equals(owned.getOwnerReference() == null ? null : owned.getOwnerReference().getUUID())) {
            return false;
        }
        // Other players in survival or adventure mode can be hit.
        if (entity instanceof Player p && (p.isCreative() || p.isSpectator())) {
            return false;
        }
        return pixie.hasLineOfSight(entity);
    }

    /** only entities of at most 100 max health that are not dragons and not already levitating can be lifted. */
    static boolean liftable(LivingEntity foe) {
        return foe.getMaxHealth() <= 100f && !(foe instanceof com.torritia.entity.EntityDragonBase)
                && !foe.hasEffect(net.minecraft.world.effect.MobEffects.LEVITATION);
    }

    /** a monster, a mob targeting the player, or the player's last target or attacker; never a player
     * or one of the player's own. The spark must not carry itself to creatures that were only standing by. */
    static boolean hostile(ServerPlayer player, EntityPixie pixie, LivingEntity entity) {
        // Players are never hostile here, even when fair would allow them.
        if (entity == player || entity == pixie || !entity.canBeSeenAsEnemy() || entity instanceof Player) {
            return false;
        }
        if (entity instanceof net.minecraft.world.entity.OwnableEntity owned
                && player.getUUID().equals(owned.getOwnerReference() == null ? null : owned.getOwnerReference().getUUID())) {
            return false;
        }
        return entity instanceof Enemy
                || (entity instanceof Mob mob && mob.getTarget() == player)
                || entity == player.getLastHurtMob() || entity == player.getLastHurtByMob();
    }

    /** bespoke support effects. Each touches the foe and shows its hand through the particle stream. */
    private static void help(ServerLevel level, ServerPlayer player, EntityPixie pixie, PixieBonds.Bond bond, PixieAbility help, LivingEntity foe) {
        // damage is attributed to the player as indirect magic.
        net.minecraft.world.damagesource.DamageSource source = level.damageSources().indirectMagic(pixie, player);
        // Each effect below scales with lv. At levels 1 to 5, STRIKE deals 2.8 to 6.0, FROST 2.1
        // to 4.5 and SPARK 2.6 to 5.0.
        int lv = bond.level;
        switch (help) {
            case STRIKE -> {
                beam(level, pixie, foe, new net.minecraft.core.particles.DustParticleOptions(color(pixie), 1.3F), net.minecraft.core.particles.ParticleTypes.CRIT);
                sound(level, pixie, net.minecraft.sounds.SoundEvents.PLAYER_ATTACK_STRONG, 1.6F);
                foe.hurtServer(level, source, 2.0F + lv * 0.8F);
                // knock the foe back, away from the pixie.
                net.minecraft.world.phys.Vec3 from = foe.position().subtract(pixie.position()).multiply(1, 0, 1).normalize();
                foe.push(from.x * 0.5, 0.15, from.z * 0.5);
                foe.syncVelocity = true;
            }
            case LIFT -> {
                beam(level, pixie, foe, net.minecraft.core.particles.ParticleTypes.END_ROD, new net.minecraft.core.particles.DustParticleOptions(color(pixie), 1.0F));
                sound(level, pixie, net.minecraft.sounds.SoundEvents.EVOKER_CAST_SPELL, 1.8F);
                // a foe too heavy to lift takes more damage instead.
                if (liftable(foe)) {
                    // Levitation II for 24 ticks at level 1, up to 40 at level 5.
                    foe.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.LEVITATION, 20 + lv * 4, 1), player);
                    foe.hurtServer(level, source, 1.0F);
                } else {
                    // 2.5 damage at level 1, up to 4.5 at level 5.
                    foe.hurtServer(level, source, 2.0F + lv * 0.5F);
                }
            }
            case FROST -> {
                beam(level, pixie, foe, net.minecraft.core.particles.ParticleTypes.SNOWFLAKE, net.minecraft.core.particles.ParticleTypes.ITEM_SNOWBALL);
                sound(level, pixie, net.minecraft.sounds.SoundEvents.GLASS_BREAK, 1.8F);
                foe.hurtServer(level, source, 1.5F + lv * 0.6F);
                foe.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.SLOWNESS, 40, 0), player);
                // The freeze is set past the full-freeze threshold by 30 ticks. max keeps a longer
                // freeze already in place.
                foe.setTicksFrozen(Math.max(foe.getTicksFrozen(), foe.getTicksRequiredToFreeze() + 30));
            }
            case SPARK -> {
                beam(level, pixie, foe, net.minecraft.core.particles.ParticleTypes.ELECTRIC_SPARK, net.minecraft.core.particles.ParticleTypes.ELECTRIC_SPARK);
                sound(level, pixie, net.minecraft.sounds.SoundEvents.LIGHTNING_BOLT_IMPACT, 1.7F);
                foe.hurtServer(level, source, 2.0F + lv * 0.6F);
                // the arc jumps: a second enemy in reach of the first takes a lesser shock. The hop
                // only reaches a hostile one.
                AABB box = foe.getBoundingBox().inflate(5.0);
                // The candidate must be both hostile and fair, so bystanders and anything out of
                // reach or sight are skipped.
                for (LivingEntity next : level.getEntitiesOfClass(LivingEntity.class, box,
                        e -> e != foe && hostile(player, pixie, e) && fair(player, pixie, e))) {
                    beam(level, foe, next, net.minecraft.core.particles.ParticleTypes.ELECTRIC_SPARK, net.minecraft.core.particles.ParticleTypes.ELECTRIC_SPARK);
                    next.hurtServer(level, source, (2.0F + lv * 0.6F) * 0.6F);
                    // Only one hop, to the first match in the search's order, not the nearest. At
                    // level 5 it deals 5.0 × 0.6 = 3.0.
                    break;
                }
            }
            // MEND is handled before help is called. Any other ability does nothing here.
            default -> {
            }
        }
    }

    /** heals the player a little, scaling with bond level. */
    private static void mend(ServerLevel level, ServerPlayer player, EntityPixie pixie, PixieBonds.Bond bond) {
        beam(level, pixie, player, net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER, new net.minecraft.core.particles.DustParticleOptions(color(pixie), 1.0F));
        // 1.5 health at level 1, 3.5 at level 5.
        player.heal(1.0F + bond.level * 0.5F);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.HEART, player.getX(), player.getY() + 1.2, player.getZ(), 2, 0.4, 0.3, 0.4, 0.02);
        sound(level, pixie, net.minecraft.sounds.SoundEvents.ALLAY_ITEM_GIVEN, 1.3F);
    }

    /** 0xRRGGBB of her colour, for a tinted beam. */
    static int color(EntityPixie pixie) {
        float[] rgb = EntityPixie.PARTICLE_RGB[pixie.getColor()];
        // The channels are 0..1 floats with no masking. For example, (1.0, 0.5, 0.0) gives
        // 0xFF7F00.
        return (int) (rgb[0] * 255) << 16 | (int) (rgb[1] * 255) << 8 | (int) (rgb[2] * 255);
    }

    static void sound(ServerLevel level, EntityPixie pixie, net.minecraft.sounds.SoundEvent sound, float pitch) {
        // A null player means every nearby listener hears it, including the player.
        level.playSound(null, pixie.getX(), pixie.getY(), pixie.getZ(), sound, net.minecraft.sounds.SoundSource.NEUTRAL, 0.6F, pitch);
    }

    /** a particle line from one entity to the other, ending in a burst at the target. */
    static void beam(ServerLevel level, net.minecraft.world.entity.LivingEntity from, net.minecraft.world.entity.LivingEntity to, net.minecraft.core.particles.ParticleOptions main, net.minecraft.core.particles.ParticleOptions spark) {
        net.minecraft.world.phys.Vec3 a = from.position().add(0, from.getBbHeight() * 0.5, 0);
        net.minecraft.world.phys.Vec3 b = to.position().add(0, to.getBbHeight() * 0.5, 0);
        double length = a.distanceTo(b);
        // About three points per block, with at least 2 steps. A 4-block gap gives 12 steps and 13
        // particles.
        int steps = Math.max(2, (int) (length * 3));
        for (int i = 0; i <= steps; i++) {
            net.minecraft.world.phys.Vec3 p = a.lerp(b, i / (double) steps);
            // Every third point uses the spark particle.
            level.sendParticles(i % 3 == 0 ? spark : main, p.x, p.y, p.z, 1, 0.02, 0.02, 0.02, 0);
        }
        level.sendParticles(spark, b.x, b.y, b.z, 8, 0.25, 0.25, 0.25, 0.02);
    }
}
