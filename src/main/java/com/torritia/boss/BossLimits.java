package com.torritia.boss;

import com.torritia.IafMod;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityMultipartPart;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A mythic's reach is not infinite.
 *
 * Within one {@link #WINDOW}, a boss loses no more than {@link #SHARE} of its
 * maximum health. /kill and the void are not capped.
 *
 * Also holds the boss's own strikes and the pushing of its parts.
 */
public final class BossLimits {

    /**
     * Must be present in the damage type registry: doomSource throws otherwise.
     */
    public static final ResourceKey<DamageType> FROST_DOOM =
        ResourceKey.create(Registries.DAMAGE_TYPE, IafMod.id("frost_doom"));

    /** The cap: no boss's loss exceeds this fraction of its max health, per window. */
    public static final float SHARE = 0.01f;

    /** Ticks over which a boss's losses are counted. */
    public static final int WINDOW = 20;

    /** Default share of the target's max health dealt by a doom. */
    public static final float HEAVY = 0.90f;

    /** What each boss has actually lost, per window. */
    private static final Map<UUID, Deque<long[]>> LOSSES = new HashMap<>();

    private BossLimits() {}

    /** Whether this source is /kill or the void, which the cap must not hold. */
    public static boolean unlimited(DamageSource source) {
        // Everything else a boss takes passes through allow.
        return source.is(DamageTypes.GENERIC_KILL)
            || source.is(DamageTypes.FELL_OUT_OF_WORLD);
    }

    /**
     * Caps a loss attempted on a boss at this moment.
     *
     * @return the share actually allowed - possibly nothing at all
     */
    public static float allow(LivingEntity boss, float loss, long now) {
        // Zero or negative losses pass unchanged and are not recorded.
        if (loss <= 0) return loss;

        Deque<long[]> losses = LOSSES.computeIfAbsent(boss.getUUID(), id -> new ArrayDeque<>());
        // Entries are appended in time order, so expired ones sit at the front.
        while (!losses.isEmpty() && now - losses.peekFirst()[0] >= WINDOW)
            losses.pollFirst();
        float taken = 0;
        // Each entry holds the time and the float bits of the allowed loss. The int cast recovers
        // those bits.
        for (long[] l : losses) taken += Float.intBitsToFloat((int) l[1]);

        // For example max health 1000 allows 10 per 20 ticks. With 7 already taken, a loss of 5
        // yields 3, and once 10 is taken it yields 0.
        float allowed = Math.max(0, Math.min(loss, boss.getMaxHealth() * SHARE - taken));
        if (allowed > 0) losses.addLast(new long[]{now, Float.floatToIntBits(allowed)});

        // Once more than 64 bosses are tracked, those with no loss in the window are dropped.
        if (LOSSES.size() > 64)
            LOSSES.entrySet().removeIf(e -> e.getValue().isEmpty()
                || now - e.getValue().peekLast()[0] >= WINDOW);
        return allowed;
    }

    /** Frost doom damage source attributed to the boss. */
    public static DamageSource doomSource(ServerLevel level, Entity boss) {
        return new DamageSource(level.registryAccess()
            .lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(FROST_DOOM), boss, boss);
    }

    /**
     * Deals a share of the target's max health, at least one point.
     * Targets the black frost bites take the bite instead.
     */
    public static boolean strike(ServerLevel level, LivingEntity target, Entity boss, float share) {
        // With 20 max health and share 0.9 this is 18. Tiny max health still yields at least 1.
        float damage = Math.max(1f, target.getMaxHealth() * share);
        if (BossCold.bites(target, boss)) {
            // A bite always counts as a hit.
            BossCold.bite(level, (ServerPlayer) target, boss, damage);
            return true;
        }
        return target.hurtServer(level, doomSource(level, boss), damage);
    }

    /** Strikes past absorption hearts, giving them back if the target lives. */
    public static boolean pierce(ServerLevel level, LivingEntity target, Entity boss, float share) {
        float absorption = target.getAbsorptionAmount();
        if (absorption <= 0) return strike(level, target, boss, share);
        target.setAbsorptionAmount(0);
        boolean hit = strike(level, target, boss, share);
        if (target.isAlive())
            target.setAbsorptionAmount(Math.max(target.getAbsorptionAmount(), absorption));
        return hit;
    }

    /**
     * A doom: a share of the target's max health, past absorption and
     * damage immunity. Absorption is given back if the target lives.
     *
     * @return whether the strike reached anyone
     */
    public static boolean doom(ServerLevel level, LivingEntity target, Entity boss) {
        // Same value as HEAVY.
        return doom(level, target, boss, 0.90f);
    }

    public static boolean doom(ServerLevel level, LivingEntity target, Entity boss, float share) {
        if (BossCold.bites(target, boss)) {
            // Targets the black frost bites take the bite instead.
            BossCold.bite(level, (ServerPlayer) target, boss, target.getMaxHealth() * share);
            return true;
        }
        float absorption = target.getAbsorptionAmount();
        // Health before the hit: a survivor whose health did not exceed the damage was saved by a
        // totem. For example health 15 against 18.
        float before = target.getHealth();
        float damage = target.getMaxHealth() * share;
        // Clear absorption and damage immunity so the full share lands.
        target.setAbsorptionAmount(0);
        target.setInvulnerableTime(0);
        // Both cooldowns are cleared, or hurtServer could ignore the doom soon after an earlier
        // hit.
        target.damageCooldownTime = 0;
        boolean hit = target.hurtServer(level, doomSource(level, boss), damage);
        if (target.isAlive()) {
            target.setAbsorptionAmount(Math.max(target.getAbsorptionAmount(), absorption));
            // Surviving a hit that exceeded the health means a totem saved the player.
            if (hit && before <= damage && target instanceof ServerPlayer player)
                player.sendOverlayMessage(Component.translatable(
                    "iceandfire_fabric.boss.totem_saved")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        }
        return hit;
    }

    /**
     * Sweeps the ground around a part: entities are driven away
     * from it horizontally.
     */
    public static void pushAway(EntityDragonBase dragon, Entity part) {
        // The part itself is excluded, and the box is widened by 0.3.
        for (Entity entity : part.level().getEntities(part,
                part.getBoundingBox().inflate(0.3))) {
            // The dragon and anything riding it are never pushed.
            if (entity == dragon || entity.isPassenger() && entity.getVehicle() == dragon) continue;
            if (entity instanceof EntityMultipartPart) continue;
            if (entity instanceof Player player
                && (player.isSpectator() || player.isCreative() && player.getAbilities().flying))
                continue;
            // Players are pushed even when they are not pushable.
            if (!entity.isPushable() && !(entity instanceof Player)) continue;
            Vec3 away = entity.position().subtract(part.position()).multiply(1, 0, 1);
            if (away.lengthSqr() < 1.0E-4)
                away = entity.position().subtract(dragon.position()).multiply(1, 0, 1);
            // An entity at the part's centre is pushed away from the dragon, and if on that too,
            // along +X.
            away = away.lengthSqr() < 1.0E-4 ? new Vec3(1, 0, 0) : away.normalize();
            // Players the fight leaves be are not shoved.
            if (entity instanceof Player player) {
                if (!BlackFrostFight.of(dragon).leavesBe(player))
                    shove(entity, away.x * 0.35, -0.08, away.z * 0.35);
                continue;
            }
            shove(entity, away.x * 0.35, 0.02, away.z * 0.35);
        }
    }

    /** Sets a player's velocity or pushes another entity, and marks the velocity for syncing. */
    public static void shove(Entity entity, double x, double y, double z) {
        // A player's velocity is replaced outright, while other entities have the push added.
        if (entity instanceof Player) {
            entity.setDeltaMovement(x, y, z);
        } else {
            entity.push(x, y, z);
        }
        // Marks the new velocity to be sent to clients.
        entity.syncVelocity = true;
    }

    /**
     * A living black frost dragon cannot be moved.
     */
    public static boolean immovable(@Nullable Entity entity) {
        return entity instanceof EntityDragonBase dragon
            && dragon.isBlackFrost() && !dragon.isModelDead();
    }
}
