/*
 * Casts the spells of a player's active bonded pixie on the server and keeps a short-lived Rebirth
 * ward that can cancel the player's death. cast checks, in order, that a bonded pixie is within 32
 * blocks, that the selected ability belongs to the active bond and is known, that the bond level
 * is high enough and that the cooldown has passed. It then hands off to spell, which runs one case
 * per ability and reports whether it found something to act on; only a successful spell stamps the
 * cooldown and syncs the bonds. Aiming goes through target, spot and foesAround, and the lightning
 * spells deal damage through bolt. The REBIRTH map is shared by the REBIRTH case, the death hook
 * installed by register, and guarded.
 */
package com.torritia.pixie;

import com.torritia.entity.EntityPixie;
import com.torritia.entity.props.FrozenProperties;
import com.torritia.vfx.Vfx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side casting of the bonded pixie's learnt spells.
 */
public final class PixieMagic {

    /** Players under a Rebirth ward, keyed by uuid, mapped to the game time it expires (absolute). */
    private static final Map<UUID, Long> REBIRTH = new HashMap<>();

    private PixieMagic() {
    }

    /** Hooks the Rebirth, which turns a killing blow into a restored combatant while the ward lasts. */
    public static void register() {
        // Each call adds another listener to the event. Returning false from ALLOW_DEATH keeps the
        // player alive; returning true leaves the death to go ahead as far as this hook is
        // concerned.
        ServerLivingEntityEvents.ALLOW_DEATH.register((living, source, amount) -> {
            if (living instanceof ServerPlayer player && REBIRTH.containsKey(player.getUUID())) {
                // The ward is removed before the time test, so one lethal hit spends it, and an
                // expired entry is cleared here rather than when it expires. Example: a cast at
                // game time 1000 stores 2200; a killing blow at 2200 is still saved, one at 2201
                // is not.
                long until = REBIRTH.remove(player.getUUID());
                if (player.level().getGameTime() <= until) {
                    reborn(player);
                    // Returning false cancels this death; reborn has already set the player's
                    // health above zero.
                    return false;
                }
            }
            return true;
        });
    }

    /** Casts the selected ability if its level, its cooldown and a valid target all allow it. */
    public static void cast(ServerPlayer player) {
        // bonds.active is the index of the active bond, negative when there is none; a pixie
        // farther than 32 blocks counts as no pixie at all.
        PixieBonds bonds = PixieBonding.get(player);
        EntityPixie pixie = PixieBonding.activePixie(player);
        if (bonds.active < 0 || pixie == null || pixie.distanceTo(player) > 32) {
            tell(player, Component.translatable("iceandfire_fabric.pixie_magic.no_pixie"), ChatFormatting.GRAY);
            return;
        }
        PixieBonds.Bond bond = bonds.get(bonds.active);
        PixieAbility ability = bond.selected();
        // An ability can only be cast from the bond whose index equals its color, and only once
        // that bond has learnt it.
        if (ability == null || ability.color != bonds.active || !bond.knows(ability)) {
            tell(player, Component.translatable("iceandfire_fabric.pixie_magic.none"), ChatFormatting.GRAY);
            return;
        }
        Component name = Component.translatable("pixie.iceandfire_fabric.ability." + ability.name);
        if (bond.level < ability.minLevel) {
            tell(player, Component.translatable("iceandfire_fabric.pixie_magic.level", name, ability.minLevel), ChatFormatting.GRAY);
            return;
        }
        ServerLevel level = player.level();
        long now = level.getGameTime();
        // bond.ready holds, per ability ordinal, the absolute game time at which that ability may
        // be cast again. The wait rounds up to whole seconds: 21 ticks left gives (21 + 19) / 20 =
        // 2, 20 ticks gives 1, and 1 tick gives 1.
        if (bond.ready[ability.ordinal()] > now) {
            long seconds = (bond.ready[ability.ordinal()] - now + 19) / 20;
            tell(player, Component.translatable("iceandfire_fabric.pixie_magic.wait", name, seconds), ChatFormatting.GRAY);
            return;
        }
        // A false result leaves the cooldown untouched, so a spell that found no target can be
        // retried at once.
        if (!spell(level, player, pixie, bond, ability)) {
            tell(player, Component.translatable("iceandfire_fabric.pixie_magic.no_target", name), ChatFormatting.GRAY);
            return;
        }
        // The cooldown is stamped only after success, then sync pushes the updated bond state to
        // the player.
        bond.ready[ability.ordinal()] = now + ability.cooldown;
        PixieBonding.sync(player);
    }

    private static void tell(ServerPlayer player, Component text, ChatFormatting color) {
        // copy gives a mutable component so the color can be applied without changing the
        // component that was passed in.
        player.sendOverlayMessage(text.copy().withStyle(color));
    }

    /** The living thing the caster is aiming at, or else a foe picked by {@link PixieCombat#foe}. */
    private static LivingEntity target(ServerLevel level, ServerPlayer player, EntityPixie pixie) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = eye.add(look.scale(24));
        // The gaze ray stops at the first solid block, so the entity test below cannot pick a foe
        // behind a wall.
        HitResult hit = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.MISS) {
            end = hit.getLocation();
        }
        // Entities are tested along the segment from eye to end inside a box grown by 1.5, up to
        // 24 blocks away (the last argument is the squared distance, 576). Besides foes judged
        // hostile, the mob the player last hurt also counts if it can be seen as an enemy.
        EntityHitResult hit2 = ProjectileUtil.getEntityHitResult(player, eye, end, new AABB(eye, end).inflate(1.5),
                entity -> entity instanceof LivingEntity living && (PixieCombat.hostile(player, pixie, living) || (living == player.getLastHurtMob() && living.canBeSeenAsEnemy())),
                24 * 24);
        if (hit2 != null && hit2.getEntity() instanceof LivingEntity living) {
            return living;
        }
        // With nothing in the line of sight the choice falls to PixieCombat.foe; the single-target
        // spells treat a null result as failure.
        return PixieCombat.foe(level, player, pixie);
    }

    /** The ground point where the caster's gaze meets a block, or at the given range if it meets none. */
    private static Vec3 spot(ServerLevel level, ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(range));
        HitResult hit = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A miss uses the point range blocks along the gaze; either way Vfx.ground then places the
        // point, so area spells can be aimed into open air.
        Vec3 at = hit.getType() == HitResult.Type.MISS ? end : hit.getLocation();
        return Vfx.ground(level, at);
    }

    /** Foes found inside a horizontal radius of a point, for the area spells. */
    private static List<LivingEntity> foesAround(ServerLevel level, ServerPlayer player, EntityPixie pixie, Vec3 at, double far) {
        List<LivingEntity> found = new ArrayList<>();
        // The box reaches far blocks sideways and 4 up and down from at, which only narrows the
        // search; the check below keeps entities whose position lies within a horizontal circle of
        // radius far. Example: with far 6 a foe 4 east and 4 north is kept (32 ≤ 36), one 5 east
        // and 5 north is dropped (50 > 36).
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, new AABB(at, at).inflate(far, 4, far),
                e -> PixieCombat.hostile(player, pixie, e))) {
            if (entity.position().subtract(at).horizontalDistanceSqr() <= far * far) {
                found.add(entity);
            }
        }
        return found;
    }

    private static int tint(EntityPixie pixie) {
        // Sets the top eight bits of the pixie color to ones, the alpha byte of an ARGB int.
        return 0xFF000000 | PixieCombat.color(pixie);
    }

    /** Performs one spell. Returns false if it had nothing to act on. */
    private static boolean spell(ServerLevel level, ServerPlayer player, EntityPixie pixie, PixieBonds.Bond bond, PixieAbility ability) {
        // One damage source per cast, with the pixie as direct source and the player as cause; the
        // delayed callbacks below capture it and reuse it when they run.
        DamageSource magic = level.damageSources().indirectMagic(pixie, player);
        int bondLevel = bond.level;
        RandomSource random = player.getRandom();
        int tint = tint(pixie);
        // A case returns false only when it has nothing to act on; leaving the switch reaches
        // return true, so cast starts the cooldown even when an area spell hits no one.
        switch (ability) {
            case RAGE -> {
                // Duration grows 20 ticks per bond level: level 3 gives 160 + 60 = 220 ticks for
                // both effects. Strength uses amplifier 1, its second level.
                int ticks = 160 + bondLevel * 20;
                player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, ticks, 1), pixie);
                player.addEffect(new MobEffectInstance(MobEffects.SPEED, ticks, 0), pixie);
                Vfx.beam(level, player.position(), 0.7F, 4, tint, 30);
                level.sendParticles(ParticleTypes.ANGRY_VILLAGER, player.getX(), player.getY() + 1.2, player.getZ(), 6, 0.5, 0.5, 0.5, 0);
                level.playSound(null, player.blockPosition(), SoundEvents.RAVAGER_ROAR, SoundSource.PLAYERS, 0.8F, 1.6F);
            }
            case SHOCKWAVE -> {
                Vec3 at = Vfx.ground(level, player.position());
                Vfx.wave(level, at, 7, tint, 12);
                Vfx.circle(level, at, 6, tint, 1);
                level.playSound(null, player.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.8F, 1.4F);
                // Damage is 4 plus 1.5 per bond level, so level 2 deals 7. The push points
                // horizontally away from the wave centre with a fixed lift of 0.45, and
                // syncVelocity marks the new motion to be sent to clients.
                for (LivingEntity foe : foesAround(level, player, pixie, at, 6)) {
                    Vec3 away = foe.position().subtract(at).multiply(1, 0, 1).normalize();
                    foe.hurtServer(level, magic, 4 + bondLevel * 1.5F);
                    foe.push(away.x * 1.4, 0.45, away.z * 1.4);
                    foe.syncVelocity = true;
                }
            }
            case PILLAR -> {
                LivingEntity foe = target(level, player, pixie);
                if (foe == null) {
                    return false;
                }
                Vec3 at = Vfx.ground(level, foe.position());
                Vfx.rune(level, at, 2.6F, 3, -30148, 40, 5, 0);
                Vfx.circle(level, at, 2.6F, -30148, 16);
                // Foes are looked up inside the callback passed to Vfx.later, not at cast time, so
                // only those within 2.8 blocks of the fixed point at when it runs take 8 plus 2
                // per level damage (level 3: 14) and six seconds of fire.
                Vfx.later(level, 16, () -> {
                    for (int y = 0; y < 7; y++) {
                        level.sendParticles(ParticleTypes.FLAME, at.x, at.y + y, at.z, 14, 0.6, 0.4, 0.6, 0.03);
                    }
                    Vfx.beam(level, at, 1.2F, 7, -30148, 14);
                    level.playSound(null, at.x, at.y, at.z, SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.2F, 0.6F);
                    for (LivingEntity hit : foesAround(level, player, pixie, at, 2.8)) {
                        hit.hurtServer(level, magic, 8 + bondLevel * 2F);
                        hit.igniteForSeconds(6);
                    }
                });
            }
            case BLINK -> {
                Vec3 eye = player.getEyePosition();
                Vec3 look = player.getLookAngle();
                HitResult block = level.clip(new ClipContext(eye, eye.add(look.scale(10)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
                // On a block hit the point is pulled back 0.8 along the gaze so the player lands
                // in front of the surface; the next line turns that eye-level point into a feet
                // position 0.1 above it.
                Vec3 to = block.getType() == HitResult.Type.MISS ? eye.add(look.scale(10)) : block.getLocation().subtract(look.scale(0.8));
                to = new Vec3(to.x, to.y - player.getEyeHeight() + 0.1, to.z);
                // Find headroom rather than teleporting inside a wall.
                for (int i = 0; i < 6 && !level.noCollision(player, player.getBoundingBox().move(to.subtract(player.position()))); i++) {
                    // At most six half-block steps, so the destination is raised by no more than 3
                    // blocks.
                    to = to.add(0, 0.5, 0);
                }
                // If the box still collides after the lift the blink fails and no cooldown is
                // spent.
                if (!level.noCollision(player, player.getBoundingBox().move(to.subtract(player.position())))) {
                    return false;
                }
                level.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1, player.getZ(), 30, 0.3, 0.6, 0.3, 0.3);
                player.teleportTo(to.x, to.y, to.z);
                // Resetting fall distance stops a blink out of a fall from carrying the damage
                // built up before it.
                player.resetFallDistance();
                level.sendParticles(new DustParticleOptions(PixieCombat.color(pixie), 1.2F), to.x, to.y + 1, to.z, 30, 0.4, 0.6, 0.4, 0.02);
                level.playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.8F, 1.5F);
            }
            case GRAVITY -> {
                // The gravity point is fixed now; later pulses pull toward it even if the caster
                // moves.
                Vec3 at = spot(level, player, 20);
                Vfx.rune(level, at, 5.5F, 1, tint, 70, -6, 0);
                level.playSound(null, at.x, at.y, at.z, SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 1.2F, 0.5F);
                // Twelve pulses with delays 1, 6, 11 and so on up to 56.
                for (int pull = 0; pull < 12; pull++) {
                    // The loop counter is copied to a local because a lambda can only capture
                    // effectively final variables.
                    int tick = pull;
                    Vfx.later(level, 5 * pull + 1, () -> {
                        for (LivingEntity victim : foesAround(level, player, pixie, at, 6.5)) {
                            Vec3 in = at.subtract(victim.position()).multiply(1, 0, 1);
                            // Foes within about 0.71 blocks of the centre (squared length 0.5) are
                            // not pulled; slowness and damage still apply to them.
                            if (in.lengthSqr() > 0.5) {
                                Vec3 pullBy = in.normalize().scale(0.28);
                                victim.push(pullBy.x, 0.02, pullBy.z);
                                victim.syncVelocity = true;
                            }
                            // Slowness of 20 ticks at amplifier 2 is applied again each pulse,
                            // five ticks apart, so it holds while the foe stays in range.
                            victim.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 20, 2), player);
                            // Damage lands only on pulses 0, 4 and 8: three hits of 1 plus 0.3 per
                            // level each, for example 2.5 at level 5.
                            if (tick % 4 == 0) {
                                victim.hurtServer(level, magic, 1 + bondLevel * 0.3F);
                            }
                        }
                        level.sendParticles(ParticleTypes.REVERSE_PORTAL, at.x, at.y + 0.5, at.z, 12, 2.5, 0.3, 2.5, 0.05);
                    });
                }
            }
            case STARFALL -> {
                LivingEntity foe = target(level, player, pixie);
                // With no target the stars centre on the gazed ground point, so this spell never
                // fails for lack of a foe.
                Vec3 center = foe != null ? foe.position() : spot(level, player, 20);
                for (int i = 0; i < 5; i++) {
                    // The first star falls on the centre; the other four are scattered with a
                    // Gaussian spread of 3 blocks on each horizontal axis. Delays run 22, 26, 30,
                    // 34 and 38.
                    Vec3 at = Vfx.ground(level, i == 0 ? center : center.add(random.nextGaussian() * 3, 0, random.nextGaussian() * 3));
                    int delay = 22 + i * 4;
                    Vfx.circle(level, at, 2, tint, delay);
                    Display.BlockDisplay star = Vfx.shape(level, at.add(0, 16, 0), Blocks.AMETHYST_BLOCK.defaultBlockState(), 0.8F, 0.8F, 45, 45, true);
                    // Movement begins 8 ticks before the delay with the same 8 passed to Vfx.move;
                    // star is captured per iteration, so each callback handles its own star.
                    Vfx.later(level, delay - 8, () -> {
                        if (star != null) {
                            Vfx.move(star, at, 8);
                        }
                    });
                    Vfx.later(level, delay, () -> {
                        Vfx.remove(star);
                        level.sendParticles(ParticleTypes.END_ROD, at.x, at.y + 0.5, at.z, 25, 0.8, 0.5, 0.8, 0.1);
                        level.playSound(null, at.x, at.y, at.z, SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.PLAYERS, 1.2F, 0.8F);
                        // Each star hurts foes within 2.2 blocks of its own point for 6 plus 1.5
                        // per level.
                        for (LivingEntity hit : foesAround(level, player, pixie, at, 2.2)) {
                            hit.hurtServer(level, magic, 6 + bondLevel * 1.5F);
                        }
                    });
                }
            }
            case SPEAR -> {
                // The gaze is flattened to the horizontal plane so the lane runs along the ground.
                Vec3 look = player.getLookAngle().multiply(1, 0, 1).normalize();
                Vec3 from = Vfx.ground(level, player.position().add(look.scale(1.5)));
                // Yaw from the flat direction: looking along +z gives 0 degrees, along +x gives
                // -90.
                float yaw = (float) Math.toDegrees(Math.atan2(-look.x, look.z));
                Vfx.lane(level, from, yaw, 14, 2, -7347201, 10);
                Vfx.later(level, 10, () -> {
                    // Spikes are placed every 1.4 blocks from the lane start out to 14, each
                    // randomly packed or blue ice with a height between 1.6 and 3.0.
                    for (double d = 0; d <= 14; d += 1.4) {
                        Vec3 point = from.add(look.scale(d));
                        Vfx.spike(level, point, (random.nextBoolean() ? Blocks.PACKED_ICE : Blocks.BLUE_ICE).defaultBlockState(),
                                0.6F, 1.6F + random.nextFloat() * 1.4F, (float) look.z * 20, (float) -look.x * 20, 3, 40);
                    }
                    level.playSound(null, from.x, from.y, from.z, SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.2F, 0.7F);
                    // The box covers the lane plus 1.5 sideways and 3 vertically; each candidate
                    // is then projected onto the lane, along being its distance down the lane and
                    // side its horizontal offset. Example: a foe 5 ahead and 1 to the side is hit,
                    // one 2 to the side is not.
                    for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, new AABB(from, from.add(look.scale(14))).inflate(1.5, 3, 1.5),
                            entity -> PixieCombat.hostile(player, pixie, entity))) {
                        Vec3 rel = victim.position().subtract(from);
                        double along = rel.dot(look);
                        double side = rel.subtract(look.scale(along)).horizontalDistance();
                        if (along >= -0.5 && along <= 14.5 && side <= 1.6) {
                            victim.hurtServer(level, magic, 6 + bondLevel * 1.5F);
                            victim.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1), player);
                        }
                    }
                });
            }
            case PRISON -> {
                LivingEntity foe = target(level, player, pixie);
                if (foe == null) {
                    return false;
                }
                // The conditional reads as maxHealth > 150 ? 40 : (60 + 10 per level): foes above
                // 150 max health are frozen 40 ticks at any level, others 60 plus 10 per level,
                // for example 90 at level 3.
                FrozenProperties.setFrozenFor(foe, foe.getMaxHealth() > 150 ? 40 : 60 + bondLevel * 10);
                foe.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 3), player);
                foe.hurtServer(level, magic, 2 + bondLevel);
                Vfx.rune(level, Vfx.ground(level, foe.position()), Math.max(1.2F, foe.getBbWidth()), 0, -7347201, 60, 4, 0);
                level.sendParticles(ParticleTypes.SNOWFLAKE, foe.getX(), foe.getY() + 1, foe.getZ(), 30, 0.5, 0.8, 0.5, 0.05);
                level.playSound(null, foe.blockPosition(), SoundEvents.GLASS_PLACE, SoundSource.PLAYERS, 1.2F, 0.5F);
            }
            case BLIZZARD -> {
                Vec3 at = Vfx.ground(level, player.position());
                Vfx.rune(level, at, 7.5F, 0, -7347201, 130, 2, 0);
                // Six pulses at delays 5, 25, 45, 65, 85 and 105, all centred on where the caster
                // stood when casting.
                for (int s = 0; s < 6; s++) {
                    Vfx.later(level, 20 * s + 5, () -> {
                        level.sendParticles(ParticleTypes.SNOWFLAKE, at.x, at.y + 3, at.z, 60, 5, 1.5, 5, 0.05);
                        level.sendParticles(ParticleTypes.WHITE_ASH, at.x, at.y + 2, at.z, 30, 5, 1.5, 5, 0);
                        for (LivingEntity victim : foesAround(level, player, pixie, at, 7.5)) {
                            victim.hurtServer(level, magic, 2 + bondLevel * 0.5F);
                            victim.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1), player);
                            // Freeze ticks rise by 25 per pulse but are capped at 60 past the
                            // freezing threshold. Example: with a threshold of 140 and no frost,
                            // six pulses reach 150, under the cap of 200.
                            victim.setTicksFrozen(Math.min(victim.getTicksRequiredToFreeze() + 60, victim.getTicksFrozen() + 25));
                        }
                    });
                }
                level.playSound(null, player.blockPosition(), SoundEvents.SNOW_GOLEM_SHOOT, SoundSource.PLAYERS, 1.2F, 0.5F);
            }
            case ROOTS -> {
                Vec3 at = Vfx.ground(level, player.position());
                Vfx.rune(level, at, 6.5F, 4, tint, 50, 2, 0);
                // Foes are gathered once at cast time; nothing in this spell is deferred.
                List<LivingEntity> foes = foesAround(level, player, pixie, at, 6);
                for (LivingEntity foe : foes) {
                    // Amplifier 6 is Slowness VII, lasting 60 plus 10 per level ticks.
                    foe.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60 + bondLevel * 10, 6), player);
                    foe.hurtServer(level, magic, 2);
                    level.sendParticles(ParticleTypes.COMPOSTER, foe.getX(), foe.getY() + 0.3, foe.getZ(), 20, 0.4, 0.3, 0.4, 0.02);
                }
                level.playSound(null, player.blockPosition(), SoundEvents.ROOTED_DIRT_BREAK, SoundSource.PLAYERS, 1.5F, 0.6F);
            }
            case BLESSING -> {
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1), pixie);
                player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 400, 0), pixie);
                Vfx.beam(level, player.position(), 0.8F, 5, tint, 40);
                Vfx.rune(level, Vfx.ground(level, player.position()), 2, 4, tint, 40, 3, 0);
                level.sendParticles(ParticleTypes.HEART, player.getX(), player.getY() + 1.5, player.getZ(), 6, 0.5, 0.4, 0.5, 0.02);
                level.playSound(null, player.blockPosition(), SoundEvents.ALLAY_ITEM_GIVEN, SoundSource.PLAYERS, 1, 0.8F);
            }
            case REBIRTH -> {
                // The ward lasts 1200 ticks from now; recasting replaces the stored expiry rather
                // than adding to it.
                REBIRTH.put(player.getUUID(), level.getGameTime() + 20 * 60);
                Vfx.beam(level, player.position(), 0.6F, 6, tint, 40);
                level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, player.getX(), player.getY() + 1, player.getZ(), 30, 0.4, 0.6, 0.4, 0.2);
                level.playSound(null, player.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1, 1.4F);
                tell(player, Component.translatable("iceandfire_fabric.pixie_magic.rebirth_on"), ChatFormatting.GREEN);
            }
            case THUNDER -> {
                LivingEntity foe = target(level, player, pixie);
                if (foe == null) {
                    return false;
                }
                Vec3 at = Vfx.ground(level, foe.position());
                Vfx.circle(level, at, 2.5F, -7558, 14);
                // The bolt is centred on where the foe stood at cast time, not where it is when
                // the callback runs.
                Vfx.later(level, 14, () -> bolt(level, player, pixie, at, 2.5, 5 + bondLevel * 1.5F));
            }
            case OVERCHARGE -> {
                player.addEffect(new MobEffectInstance(MobEffects.HASTE, 200, 1), pixie);
                player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 200, 0), pixie);
                player.addEffect(new MobEffectInstance(MobEffects.SPEED, 200, 0), pixie);
                // Ten spark bursts at delays 0, 20 and so on up to 180, each reading the player's
                // position when it runs, so they follow the player through the 200-tick buffs.
                for (int s = 0; s < 10; s++) {
                    Vfx.later(level, 20 * s, () -> level.sendParticles(ParticleTypes.ELECTRIC_SPARK, player.getX(), player.getY() + 1, player.getZ(), 12, 0.4, 0.6, 0.4, 0.1));
                }
                Vfx.beam(level, player.position(), 0.7F, 4, -7558, 30);
                level.playSound(null, player.blockPosition(), SoundEvents.TRIDENT_THUNDER.value(), SoundSource.PLAYERS, 0.6F, 1.6F);
            }
            case STORM -> {
                Vfx.rune(level, Vfx.ground(level, player.position()), 3, 2, -7558, 90, 5, 0);
                // Eight pulses at delays 2, 12 and so on up to 72; each looks for foes within 12
                // blocks of the player's position at that moment, picks one at random and queues a
                // bolt on its spot with delay 8, and a pulse that finds none does nothing.
                for (int s = 0; s < 8; s++) {
                    Vfx.later(level, 10 * s + 2, () -> {
                        List<LivingEntity> inRange = foesAround(level, player, pixie, player.position(), 12);
                        if (inRange.isEmpty()) {
                            return;
                        }
                        LivingEntity strike = inRange.get(random.nextInt(inRange.size()));
                        Vec3 strikeAt = Vfx.ground(level, strike.position());
                        Vfx.circle(level, strikeAt, 1.8F, -7558, 8);
                        Vfx.later(level, 8, () -> bolt(level, player, pixie, strikeAt, 2, 4 + bondLevel));
                    });
                }
            }
            // Abilities without a case here fail, so cast leaves their cooldown unset.
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A visual lightning strike that hurts and knocks back the caster's foes around a point. */
    private static void bolt(ServerLevel level, ServerPlayer player, EntityPixie pixie, Vec3 at, double radius, float damage) {
        // If create returns null only the visual bolt is skipped; the damage below still applies.
        // setVisualOnly keeps the vanilla bolt from dealing its own damage or starting fire.
        LightningBolt strike = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (strike != null) {
            strike.snapTo(at.x, at.y, at.z);
            strike.setVisualOnly(true);
            level.addFreshEntity(strike);
        }
        DamageSource magic = level.damageSources().indirectMagic(pixie, player);
        // Foes within radius take the given damage and a push away from the point of 0.6
        // horizontally and 0.3 up, gentler than Shockwave's.
        for (LivingEntity foe : foesAround(level, player, pixie, at, radius)) {
            Vec3 away = foe.position().subtract(at).multiply(1, 0, 1).normalize();
            foe.hurtServer(level, magic, damage);
            foe.push(away.x * 0.6, 0.3, away.z * 0.6);
            foe.syncVelocity = true;
        }
    }

    private static void reborn(ServerPlayer player) {
        ServerLevel level = player.level();
        // Health becomes half of max, for example 10 of 20; removeAllEffects runs before
        // Regeneration and Fire Resistance are added, so the new effects are not cleared with the
        // rest.
        player.setHealth(player.getMaxHealth() / 2);
        player.removeAllEffects();
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1));
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 400, 0));
        level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, player.getX(), player.getY() + 1, player.getZ(), 60, 0.5, 1, 0.5, 0.4);
        level.playSound(null, player.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1, 1.2F);
        Vfx.beam(level, player.position(), 1, 8, -6298726, 40);
        tell(player, Component.translatable("iceandfire_fabric.pixie_magic.reborn"), ChatFormatting.GREEN);
    }

    /** Whether a player's Rebirth ward is still active. */
    public static boolean guarded(ServerPlayer player) {
        // Unlike the death hook this only reads the map, so it neither spends nor clears the ward.
        Long until = REBIRTH.get(player.getUUID());
        return until != null && player.level().getGameTime() <= until;
    }
}
