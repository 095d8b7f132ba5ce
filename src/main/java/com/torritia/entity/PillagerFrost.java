/*
 * Runs a boss's ice attacks and the lingering effects they leave behind. Each call to tick handles
 * one boss: it looks up that boss's cooldown row in READY and picks at most one of roar, prison or
 * blizzard. Roar hits its targets at once, while prison and blizzard also queue a Prison or
 * Blizzard record in the shared static lists. register hooks tickLevel to the end of every level
 * tick, where those records pulse effects, melt back and are dropped once expired, and where
 * cooldown rows of absent bosses are pruned. All state is static and shared by every boss in every
 * level.
 */
package com.torritia.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Ice attacks for the Warlord of Ice: a rotating pool of roar, prison and
 * blizzard, each on its own cooldown.
 *
 * At most one attack is cast every 3 seconds. Never touches raiders or
 * allies; never attacks beyond 32 blocks or without line of sight.
 */
public final class PillagerFrost {
    private PillagerFrost() {
    }

    // per-boss: {readyBlizzard, readyPrison, readyRoar, nextCast}
    private static final Map<UUID, long[]> READY = new HashMap<>();
    /**
     * Active effects across all levels; each record carries its own level so tickLevel can pick
     * out the entries for the level being ticked.
     */
    private static final List<Blizzard> BLIZZARDS = new ArrayList<>();
    private static final List<Prison> PRISONS = new ArrayList<>();

    /**
     * until is the last game tick of the storm; dragon is kept so spared can exclude the caster's
     * allies for the whole storm.
     */
    private record Blizzard(ServerLevel level, Vec3 at, long until, EntityDragonBase dragon) {
    }

    /**
     * blocks lists only the positions this prison turned from air into ice.
     */
    private record Prison(ServerLevel level, List<BlockPos> blocks, long until) {
    }

    public static void register() {
        ServerTickEvents.END_LEVEL_TICK.register(PillagerFrost::tickLevel);
    }

    static void tick(EntityDragonBase dragon, LivingEntity target, ServerLevel level) {
        long now = level.getGameTime();
        // A new boss starts with staggered delays: blizzard ready after 60 ticks, roar after 100,
        // prison after 140, and no shared cooldown. For a boss first seen at tick 1000, nothing
        // fires before 1060, and the first cast there can only be a blizzard.
        long[] ready = READY.computeIfAbsent(dragon.getUUID(),
                k -> new long[]{now + 60, now + 140, now + 100, 0});
        if (now < ready[3]) {
            return;
        }
        if (!target.isAlive() || dragon.distanceTo(target) > 32 || !dragon.hasLineOfSight(target)) {
            return;
        }
        // Priority is fixed: roar when the target is closer than 10 blocks and roar is ready,
        // otherwise prison, otherwise blizzard. A close target with roar cooling down still gets
        // prison or blizzard. Example: target 20 blocks away at tick 1140 with prison ready, so
        // prison fires and is next ready at 1460.
        if (dragon.distanceTo(target) < 10 && ready[2] <= now) {
            roar(dragon, level);
            ready[2] = now + 200;
        } else if (ready[1] <= now) {
            prison(dragon, target, level);
            ready[1] = now + 320;
        } else if (ready[0] <= now) {
            blizzard(dragon, target, level);
            ready[0] = now + 260;
        } else {
            // Nothing is ready: leave without touching the shared cooldown, so the next call tries
            // again.
            return;
        }
        // The shared cooldown is set only after a cast, so each attack also holds back the other
        // two.
        ready[3] = now + 60;
        Vec3 seat = DragonRiders.seat(dragon);
        level.playSound(null, seat.x, seat.y + 1, seat.z, SoundEvents.PILLAGER_CELEBRATE, SoundSource.HOSTILE, 2, 0.8F);
    }

    private static boolean spared(LivingEntity entity, EntityDragonBase dragon) {
        // Exempts the caster, any raider, its allies, dead entities, and players in creative or
        // spectator mode; roar and blizzard use it as their area filter, prison does not.
        return entity == dragon || entity instanceof Raider || dragon.alliedWith(entity)
                || !entity.isAlive()
                || entity instanceof Player player && (player.isCreative() || player.isSpectator());
    }

    private static void announce(ServerLevel level, LivingEntity at, String key) {
        for (ServerPlayer player : level.players()) {
            // Distance is compared squared, so this reaches players within 48 blocks of the given
            // entity.
            if (player.distanceToSqr(at) < 48 * 48) {
                player.sendOverlayMessage(Component.translatable(key).withStyle(ChatFormatting.AQUA));
            }
        }
    }

    /** Blizzard - snowstorm at the target's position that slows and freezes whoever stands in it. */
    private static void blizzard(EntityDragonBase dragon, LivingEntity target, ServerLevel level) {
        // The storm stays where the target stood at cast time, so moving away escapes it; it lasts
        // 100 ticks from now.
        BLIZZARDS.add(new Blizzard(level, target.position(), level.getGameTime() + 100, dragon));
        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.EVOKER_PREPARE_ATTACK, SoundSource.HOSTILE, 2, 0.6F);
        announce(level, target, "iceandfire_fabric.warlord.blizzard");
    }

    /** Glacial Prison - temporary ice shell around the target that also hurts and slows it. */
    private static void prison(EntityDragonBase dragon, LivingEntity target, ServerLevel level) {
        BlockPos feet = target.blockPosition();
        List<BlockPos> placed = new ArrayList<>();
        // Visits the 3x3x3 cube from the feet upward, skipping the two centre cells at feet and
        // head height, so up to 25 cells form eight walls on each of three layers plus one roof
        // cell.
        for (int dy = 0; dy <= 2; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    boolean wall = dx != 0 || dz != 0;
                    if (!wall && dy < 2) {
                        continue; // shell only
                    }
                    BlockPos pos = feet.offset(dx, dy, dz);
                    // Only air is filled, so existing terrain stays as it was and a cramped spot
                    // yields a partial shell.
                    if (level.getBlockState(pos).isAir()) {
                        level.setBlock(pos, Blocks.FROSTED_ICE.defaultBlockState(), 3);
                        placed.add(pos);
                    }
                }
            }
        }
        // Kept for 80 ticks, the same length as the Slowness IV applied below.
        PRISONS.add(new Prison(level, placed, level.getGameTime() + 80));
        target.hurtServer(level, level.damageSources().freeze(), 3);
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 3), dragon);
        level.sendParticles(ParticleTypes.SNOWFLAKE, target.getX(), target.getY() + 1, target.getZ(),
                40, 0.8, 1, 0.8, 0.05);
        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.GLASS_PLACE, SoundSource.HOSTILE, 2, 0.5F);
        announce(level, target, "iceandfire_fabric.warlord.prison");
    }

    /** Roar - knocks nearby foes back, damages, slows and freezes them. */
    private static void roar(EntityDragonBase dragon, ServerLevel level) {
        dragon.roar();
        level.playSound(null, dragon.getX(), dragon.getY(), dragon.getZ(),
                SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 2, 1.4F);
        // 36 steps of 10 degrees draw a ring of snowflakes four blocks out, each launched outward
        // along its own angle.
        for (int i = 0; i < 36; i++) {
            double angle = Math.PI * 2 * i / 36.0;
            level.sendParticles(ParticleTypes.SNOWFLAKE, dragon.getX() + Math.cos(angle) * 4,
                    dragon.getY() + 1, dragon.getZ() + Math.sin(angle) * 4, 3, Math.cos(angle) * 0.6, 0.1, Math.sin(angle) * 0.6, 0.2);
        }
        AABB area = dragon.getBoundingBox().inflate(10);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, e -> !spared(e, dragon))) {
            // Horizontal unit vector from the boss to the entity; y is zeroed so the push is flat
            // and the 0.45 lift is added separately.
            Vec3 away = entity.position().subtract(dragon.position()).multiply(1, 0, 1).normalize();
            entity.push(away.x * 1.5, 0.45, away.z * 1.5);
            entity.syncVelocity = true;
            entity.hurtServer(level, level.damageSources().freeze(), 4);
            entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 2), dragon);
            // max keeps any deeper freeze already present while putting the entity at least 40
            // ticks past its freezing threshold.
            entity.setTicksFrozen(Math.max(entity.getTicksFrozen(), entity.getTicksRequiredToFreeze() + 40));
        }
        announce(level, dragon, "iceandfire_fabric.warlord.roar");
    }

    /** Per-level upkeep: blizzard pulses, prison decay, cache cleanup. */
    private static void tickLevel(ServerLevel level) {
        long now = level.getGameTime();
        // Each level's tick walks the whole list but skips records of other levels.
        Iterator<Blizzard> it = BLIZZARDS.iterator();
        while (it.hasNext()) {
            Blizzard b = it.next();
            if (b.level != level) {
                continue;
            }
            // Strict greater-than keeps the storm through its until tick itself, so a cast at tick
            // 1000 runs through 1100 inclusive.
            if (now > b.until) {
                it.remove();
                continue;
            }
            level.sendParticles(ParticleTypes.SNOWFLAKE, b.at.x, b.at.y + 2.5, b.at.z, 14, 4, 1.5, 4, 0.02);
            level.sendParticles(ParticleTypes.WHITE_ASH, b.at.x, b.at.y + 2, b.at.z, 10, 4, 1.5, 4, 0);
            // Effects pulse only on game ticks divisible by 10, ten or eleven times per storm,
            // while particles show every tick.
            if (now % 10 == 0) {
                // The box is 10 blocks wide and deep and 6 tall, centred on the storm point.
                AABB area = new AABB(b.at, b.at).inflate(5, 3, 5);
                for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, e -> !spared(e, b.dragon))) {
                    entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1));
                    // Each pulse adds 30 frozen ticks, capped at 100 past the threshold, so freeze
                    // builds up across pulses but stops growing there.
                    entity.setTicksFrozen(Math.min(entity.getTicksFrozen() + 30, entity.getTicksRequiredToFreeze() + 100));
                    entity.hurtServer(level, level.damageSources().freeze(), 1.5F);
                }
            }
        }
        Iterator<Prison> prisonIt = PRISONS.iterator();
        while (prisonIt.hasNext()) {
            Prison p = prisonIt.next();
            // A prison waits until its until tick is reached, then is cleared in one pass and
            // dropped from the list.
            if (p.level != level || now < p.until) {
                continue;
            }
            for (BlockPos pos : p.blocks) {
                // Only blocks still frosted ice, or the water source it melted into, are removed,
                // so anything placed there meanwhile is kept.
                BlockState state = level.getBlockState(pos);
                if (state.is(Blocks.FROSTED_ICE) || state.is(Blocks.WATER) && state.getFluidState().isSource()) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                    level.sendParticles(ParticleTypes.ITEM_SNOWBALL, pos.getX() + 0.5, pos.getY() + 0.5,
                            pos.getZ() + 0.5, 3, 0.3, 0.3, 0.3, 0.02);
                }
            }
            prisonIt.remove();
        }
        // Runs every 1200 ticks (one minute). Only a boss found in no level is dropped, since every
        // level's tick runs this; a dropped entry sends its boss back to the initial delays.
        if (now % 1200 == 0) {
            READY.keySet().removeIf(id -> java.util.stream.StreamSupport.stream(level.getServer().getAllLevels().spliterator(), false)
                    .allMatch(l -> l.getEntity(id) == null));
        }
    }
}
