/*
 * Spawns wandering sky dragons near overworld players and turns repeated kills of them into a
 * delayed revenge event. A death hook records each player's sky-dragon kills in KILLS, and enough
 * recent kills put an oracle time and a wave time into COMING. An end-of-tick handler for the
 * overworld compares game time with those entries, summoning the oracle pixie and then the wave
 * dragons, and at intervals rolls for a new sky dragon near each player. Both maps are static and
 * keyed by player UUID, so they are shared by all levels. register must run once before any of
 * this happens.
 */
package com.torritia.event;

import com.torritia.IafConfig;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.IafEntityRegistry;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Sky dragons, the oracle and the dragon-wave.
 * Killing sky dragons arms an oracle that, after a delay, summons a wave of
 * revenge dragons.
 */
public final class DragonSkies {

    /**
     * Static-only holder, so it cannot be instantiated.
     */
    private DragonSkies() {}

    /**
     * Tick delays and block distance, read only when a schedule is created or a wave spawns, so
     * changing them affects later events only.
     */
    public static int waveDelay = 600;
    public static int oracleDelay = 100;
    public static int waveDistance = 45;

    /**
     * 24000 ticks; a kill older than this relative to the newest kill stops counting.
     */
    private static final int KILL_WINDOW = 300 * 80;
    /**
     * Lifetimes in ticks (4800 and 6000), added to the current game time to give despawnAt.
     */
    private static final int SKY_DRAGON_LIFE = 80 * 60;
    private static final int WAVE_LIFE = 100 * 60;

    /**
     * Kill game times per player, oldest first; a player's deque stays in the map once created and
     * is only trimmed or emptied.
     */
    private static final Map<UUID, Deque<Long>> KILLS = new HashMap<>();
    /** [0] = time the oracle appears (0 = none), [1] = time the wave comes. */
    private static final Map<UUID, long[]> COMING = new HashMap<>();

    /**
     * Calling this twice would register both handlers twice, doubling every tick check and every
     * counted kill.
     */
    public static void register() {
        ServerTickEvents.END_LEVEL_TICK.register(DragonSkies::tick);
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Only sky wanderers whose damage source entity is a server player count; any other
            // death is ignored.
            if (entity instanceof EntityDragonBase dragon && dragon.skyWanderer) {
                Entity killer = source.getEntity();
                if (killer instanceof ServerPlayer player) {
                    onSkyDragonKilled(player);
                }
            }
        });
    }

    private static void tick(ServerLevel level) {
        // Only overworld players are visited, so a pending oracle or wave waits in COMING while
        // its player is in another dimension.
        if (level.dimension() != Level.OVERWORLD) return;
        long time = level.getGameTime();
        for (ServerPlayer player : level.players()) {
            long[] coming = COMING.get(player.getUUID());
            if (coming != null) {
                // Zeroing before sending makes each stage fire once; a zero slot means that stage
                // is done.
                if (coming[0] != 0L && time >= coming[0]) {
                    coming[0] = 0L;
                    sendOracle(level, player);
                }
                // With a kill at time 1000 and the default delays, the oracle fires at 1100 and
                // the wave at 1700. Removing the entry afterwards lets a new schedule be made.
                if (coming[1] != 0L && time >= coming[1]) {
                    coming[1] = 0L;
                    sendWave(level, player);
                    COMING.remove(player.getUUID());
                }
            }

            // Adding the entity id staggers players, so each is checked once per 1200 ticks (id 7
            // at times where time mod 1200 is 1193). A check then passes with chance 1 in
            // skyDragonMinutes, and only when no sky or wave dragon is near.
            if (IafConfig.skyDragons && !player.isCreative() && !player.isSpectator()
                    && (time + player.getId()) % 1200 == 0
                    && level.getRandom().nextInt(Math.max(1, IafConfig.skyDragonMinutes)) == 0
                    && skyDragonsNear(level, player) == 0) {
                spawnSkyDragon(level, player);
            }
        }
    }

    private static int skyDragonsNear(ServerLevel level, ServerPlayer player) {
        // Counts both flagged kinds in the player's box grown by 200 blocks on every side.
        return level.getEntitiesOfClass(EntityDragonBase.class,
                player.getBoundingBox().inflate(200.0),
                d -> d.skyWanderer || d.waveDragon).size();
    }

    private static EntityType<? extends EntityDragonBase> kindAt(ServerLevel level, BlockPos pos) {
        // Below 0.3 gives ice, 0.95 and above gives fire, anything between gives lightning (0.8
        // gives lightning). Callers pass the player's position, so the kind follows the player's
        // biome and not the spawn column's.
        float temperature = level.getBiome(pos).value().getBaseTemperature();
        if (temperature < 0.3f) return IafEntityRegistry.ICE_DRAGON;
        if (temperature >= 0.95f) return IafEntityRegistry.FIRE_DRAGON;
        return IafEntityRegistry.LIGHTNING_DRAGON;
    }

    /** Spawns a wandering sky dragon near a player, biome-appropriate. */
    public static EntityDragonBase spawnSkyDragon(ServerLevel level, ServerPlayer player) {
        // Radius is 60 to 89 blocks.
        return spawnSkyDragon(level, player, 60 + level.getRandom().nextInt(30));
    }

    public static EntityDragonBase spawnSkyDragon(ServerLevel level, ServerPlayer player,
                                                  double radius) {
        float angle = level.getRandom().nextFloat() * Mth.TWO_PI;
        int x = Mth.floor(player.getX() + Mth.cos(angle) * radius);
        int z = Mth.floor(player.getZ() + Mth.sin(angle) * radius);
        int ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        // At least 40 blocks above the column's surface and 30 above the player: ground 70 and
        // player y 64 give max(110, 94) = 110.
        double altitude = Math.max(ground + 40, player.getY() + 30);

        EntityDragonBase dragon = kindAt(level, player.blockPosition()).create(level, EntitySpawnReason.EVENT);
        // If creation fails, nothing is spawned and the caller gets null.
        if (dragon == null) return null;
        // Age 30 to 69; health is set afterwards so the dragon starts at the new maximum.
        dragon.growDragon(30 + level.getRandom().nextInt(40));
        dragon.setHealth(dragon.getMaxHealth());
        dragon.setVariant(level.getRandom().nextInt(4));
        dragon.setGender(level.getRandom().nextBoolean());
        dragon.absSnapTo(x + 0.5, altitude, z + 0.5, level.getRandom().nextFloat() * 360.0f, 0.0f);
        dragon.skyWanderer = true;
        // tickDragon compares game time with this value.
        dragon.despawnAt = level.getGameTime() + SKY_DRAGON_LIFE;
        dragon.setHovering(false);
        dragon.setFlying(true);
        level.addFreshEntity(dragon);
        return dragon;
    }

    public static void onSkyDragonKilled(ServerPlayer player) {
        long now = player.level().getGameTime();
        Deque<Long> kills = KILLS.computeIfAbsent(player.getUUID(), id -> new ArrayDeque<>());
        kills.addLast(now);
        // Trims from the front, so older kills are dropped once the newest is more than
        // KILL_WINDOW later.
        while (!kills.isEmpty() && now - kills.peekFirst() > KILL_WINDOW) {
            kills.removeFirst();
        }
        // With dragonWaveKills 3, the third kill inside the window schedules the event. Kills made
        // while an event is pending are still recorded but do not reschedule it; clearing restarts
        // the count.
        if (kills.size() >= Math.max(1, IafConfig.dragonWaveKills)
                && !COMING.containsKey(player.getUUID())) {
            kills.clear();
            COMING.put(player.getUUID(), new long[]{now + oracleDelay, now + oracleDelay + waveDelay});
        }
    }

    /** Summons the glowing warning pixie "Oracle" in front of the player. */
    public static EntityPixie sendOracle(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getViewVector(1.0f);
        // Uses only the view's x and z, so looking up or down brings the pixie closer
        // horizontally; it sits 1.6 blocks up.
        Vec3 position = player.position().add(look.x * 2.5, 1.6, look.z * 2.5);

        EntityPixie pixie = IafEntityRegistry.PIXIE.create(level, EntitySpawnReason.EVENT);
        if (pixie == null) return null;
        // Adding 180 degrees to the player's yaw turns the pixie to face the player.
        pixie.absSnapTo(position.x, position.y, position.z, player.getYRot() + 180.0f, 0.0f);
        pixie.setColor(2);
        pixie.oracleTicks = 0;
        pixie.setCustomName(Component.translatable("entity.iceandfire_fabric.pixie.oracle")
                .withStyle(ChatFormatting.AQUA));
        pixie.setCustomNameVisible(true);
        pixie.setGlowingTag(true);
        pixie.setPermanentlyInvulnerable(true);
        level.addFreshEntity(pixie);

        player.sendSystemMessage(Component.translatable("iceandfire_fabric.oracle.warning",
                pixie.getDisplayName()).withStyle(ChatFormatting.LIGHT_PURPLE));
        return pixie;
    }

    /** Sends 3 aggressive dragons to attack the player. */
    public static void sendWave(ServerLevel level, ServerPlayer player) {
        // All three dragons share one kind, taken from the player's biome.
        EntityType<? extends EntityDragonBase> type = kindAt(level, player.blockPosition());
        for (int i = 0; i < 3; i++) {
            float angle = level.getRandom().nextFloat() * Mth.TWO_PI;
            double radius = waveDistance;
            int x = Mth.floor(player.getX() + Mth.cos(angle) * radius);
            int z = Mth.floor(player.getZ() + Mth.sin(angle) * radius);
            // With the default 45 the tried radii are 45, 37, 29, 21, 13, 5 and then -3, which
            // lands 3 blocks on the opposite side. The loop stops at the first loaded column.
            while (radius > 4 && !level.isLoaded(new BlockPos(x, 0, z))) {
                radius -= 8;
                x = Mth.floor(player.getX() + Mth.cos(angle) * radius);
                z = Mth.floor(player.getZ() + Mth.sin(angle) * radius);
            }
            int ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);

            EntityDragonBase dragon = type.create(level, EntitySpawnReason.EVENT);
            // A failed creation skips that dragon only, and the warning is still sent.
            if (dragon == null) continue;
            // Age 80 to 94, older than sky dragons.
            dragon.growDragon(80 + level.getRandom().nextInt(15));
            dragon.setHealth(dragon.getMaxHealth());
            dragon.setVariant(level.getRandom().nextInt(4));
            dragon.setGender(level.getRandom().nextBoolean());
            dragon.absSnapTo(x + 0.5, Math.max(ground + 25, player.getY() + 20), z + 0.5, 0.0f, 0.0f);
            dragon.waveDragon = true;
            dragon.despawnAt = level.getGameTime() + WAVE_LIFE;
            // Wave dragons revenge-fixate on this player for their whole life.
            dragon.revengePlayer = player.getUUID();
            dragon.revengeUntil = level.getGameTime() + WAVE_LIFE;
            dragon.setFlying(true);
            level.addFreshEntity(dragon);
            // The target is set after the dragon is added to the level.
            dragon.setTarget(player);
        }
        player.sendSystemMessage(Component.translatable("iceandfire_fabric.oracle.wave")
                .withStyle(ChatFormatting.RED));
    }

    /** Per-tick maintenance for sky/wave dragons. */
    public static void tickDragon(EntityDragonBase dragon, ServerLevel level) {
        // A wandering sky dragon only keeps a target that last hurt it.
        if (dragon.skyWanderer && dragon.revengePlayer == null) {
            // A target stays only while it is the mob that last hurt this dragon.
            LivingEntity target = dragon.getTarget();
            if (target != null && target != dragon.getLastHurtByMob()) {
                dragon.setTarget(null);
            }
        }
        // Ordinary dragons stop here, so lifetime despawn applies only to flagged ones.
        if (!dragon.skyWanderer && !dragon.waveDragon) return;
        // A despawnAt of 0 or less means no lifetime. While any server player is within 96 blocks,
        // despawn is retried on later calls.
        if (dragon.despawnAt > 0 && level.getGameTime() > dragon.despawnAt) {
            // Lifetime despawn, never while a player is near.
            if (level.getEntitiesOfClass(ServerPlayer.class,
                    new AABB(dragon.blockPosition()).inflate(96)).isEmpty()) {
                dragon.discard();
            }
        }
    }
}
