package com.torritia.world;

import com.torritia.IafMod;
import com.torritia.entity.EntityCyclops;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDragonEgg;
import com.torritia.entity.EntityExiledPixie;
import com.torritia.entity.EntityHydra;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.pixie.FairyCheckpoints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * Per-world record of landmark positions by kind, together with landmarks that are planned but
 * not yet built and pending changes to lanterns. Planned landmarks are built once a player comes
 * near; lantern changes are carried out once their chunk is loaded.
 */
public final class FairyLandmarks extends SavedData {

    public enum Kind {SKELETON, CYCLOPS, PIXIES, NEST, HYDRA}

    private static final String IDENTIFIER = "torritia_landmarks";

    public static final SavedDataType<FairyLandmarks> TYPE = new SavedDataType<>(
        IafMod.stored(IDENTIFIER), FairyLandmarks::new,
        CompoundTag.CODEC.xmap(FairyLandmarks::new, (FairyLandmarks d) -> d.save(new CompoundTag())),
        DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    private static final int MAX = 4096;
    /**
     * Filled on level load and cleared on unload. When a level has no entry, the public methods do
     * nothing or return null.
     */
    private static final Map<ServerLevel, FairyLandmarks> LOADED = new ConcurrentHashMap<>();

    private final Map<Kind, List<Long>> places = new EnumMap<>(Kind.class);

    /**
     * Pending lantern changes by packed position: true to remove the lantern, false to put it
     * out. Carried out once the lantern's chunk is loaded (see {@link #later}).
     */
    private final Map<Long, Boolean> rings =
        new ConcurrentHashMap<>();

    /** Places promised but not yet built: their position and what to build (see {@link #remember}). */
    private final Map<Long, Kind> planned = new ConcurrentHashMap<>();

    private volatile boolean dirty;

    private FairyLandmarks() {
        // Synchronized lists still need a manual lock while iterating, which is why save and
        // nearest lock the list.
        for (Kind k : Kind.values()) places.put(k, Collections.synchronizedList(new ArrayList<>()));
    }

    private FairyLandmarks(CompoundTag tag) {
        this();
        for (Kind k : Kind.values()) {
            // A missing key reads as an empty array, so data lacking any list still loads.
            for (long p : tag.getLongArray(k.name()).orElse(new long[0])) places.get(k).add(p);
            for (long p : tag.getLongArray("planned_" + k.name()).orElse(new long[0])) planned.put(p, k);
        }
        for (long p : tag.getLongArray("rings_remove").orElse(new long[0])) rings.put(p, true);
        // Read after the remove list, so a position in both arrays ends up as put out.
        for (long p : tag.getLongArray("rings_quiet").orElse(new long[0])) rings.put(p, false);
    }

    private CompoundTag save(CompoundTag tag) {
        for (Kind k : Kind.values()) {
            List<Long> list = places.get(k);
            synchronized (list) {
                tag.putLongArray(k.name(), list.stream().mapToLong(Long::longValue).toArray());
            }
            // Planned places are saved as one array per kind.
            tag.putLongArray("planned_" + k.name(),
                planned.entrySet().stream().filter(en -> en.getValue() == k).mapToLong(en -> en.getKey()).toArray());
        }
        tag.putLongArray("rings_remove", rings.entrySet().stream()
            .filter(Map.Entry::getValue).mapToLong(e -> e.getKey()).toArray());
        tag.putLongArray("rings_quiet", rings.entrySet().stream()
            .filter(e -> !e.getValue()).mapToLong(e -> e.getKey()).toArray());
        return tag;
    }

    public static void init() {
        ServerLevelEvents.LOAD.register((server, level) ->
            LOADED.put(level, level.getDataStorage().computeIfAbsent(TYPE)));
        ServerLevelEvents.UNLOAD.register((server, level) ->
            LOADED.remove(level));
        ServerTickEvents.END_LEVEL_TICK.register(level -> {
            // Runs once every 20 game ticks, on the tick where game time mod 20 is 7.
            if (level.getGameTime() % 20 != 7) return;
            FairyLandmarks sd = LOADED.get(level);
            if (sd == null) return;
            sd.makeNear(level);
            // The volatile flag lets any thread mark a change, but setDirty is called only here,
            // on the level's own tick.
            if (sd.dirty) {
                sd.dirty = false;
                sd.setDirty();
            }
        });
    }

    private static @Nullable FairyLandmarks of(ServerLevel level) {
        return LOADED.get(level);
    }

    /** Records a landmark of the given kind at the given position. */
    public static void note(ServerLevel level, Kind kind, BlockPos pos) {
        FairyLandmarks sd = of(level);
        if (sd == null) return;
        sd.add(kind, pos.asLong());
    }

    /** Worldgen variant of {@link #note}, recording into the data of the underlying server level. */
    public static void note(WorldGenLevel level, Kind kind, BlockPos pos) {
        // Worldgen writes into the data of the server level behind the worldgen view.
        FairyLandmarks sd = of(level.getLevel());
        if (sd == null) return;
        sd.add(kind, pos.asLong());
    }

    private void add(Kind kind, long pos) {
        List<Long> list = places.get(kind);
        // Keeps at most MAX (4096) entries per kind by dropping the oldest. Duplicate positions
        // are not filtered.
        synchronized (list) {
            list.add(pos);
            while (list.size() > MAX) list.remove(0);
        }
        dirty = true;
    }

    /** The recorded landmark of this kind horizontally nearest to the given point and within the given distance, or null. */
    public static @Nullable BlockPos nearest(ServerLevel level, Kind kind, BlockPos berth, int close) {
        FairyLandmarks sd = of(level);
        if (sd == null) return null;
        long best = 0;
        // Compared in squared blocks, and the test is strict, so a landmark exactly at close is
        // not returned. For example, close 100 gives 10000.
        double bestDist = (double) close * close;
        boolean found = false;
        List<Long> list = sd.places.get(kind);
        synchronized (list) {
            for (long p : list) {
                double d = horizontal(BlockPos.of(p), berth);
                if (d < bestDist) {
                    bestDist = d;
                    best = p;
                    found = true;
                }
            }
        }
        return found ? BlockPos.of(best) : null;
    }

    private static double horizontal(BlockPos a, BlockPos b) {
        double dx = a.getX() - b.getX(), dz = a.getZ() - b.getZ();
        return dx * dx + dz * dz;
    }

    /** Removes a recorded landmark whose place has turned out to be empty. */
    public static void forget(ServerLevel level, Kind kind, BlockPos pos) {
        FairyLandmarks sd = of(level);
        if (sd == null) return;
        // The long is boxed to a Long, so this calls remove(Object) and drops only the first
        // matching entry, not an index.
        sd.places.get(kind).remove(pos.asLong());
        sd.planned.remove(pos.asLong());
        sd.dirty = true;
    }

    /** Whether this place is only planned so far, as opposed to one already built. */
    public static boolean waiting(ServerLevel level, BlockPos pos) {
        FairyLandmarks sd = of(level);
        return sd != null && sd.planned.containsKey(pos.asLong());
    }

    /**
     * Picks a dry spot 120 to 259 blocks away from the given point and plans a landmark of the
     * given kind there. Oceans, rivers and beaches are never chosen; mountains only after the
     * first 24 tries. Returns null if no spot is found in 48 tries.
     */
    public static @Nullable BlockPos remember(ServerLevel level, Kind kind, BlockPos berth, RandomSource rand) {
        FairyLandmarks sd = of(level);
        if (sd == null) return null;
        for (int i = 0; i < 48; ++i) {
            double a = rand.nextDouble() * Math.PI * 2;
            // Distance is 120 to 259 blocks. The casts below truncate toward zero.
            double d = 120 + rand.nextInt(140);
            int x = berth.getX() + (int) (Math.cos(a) * d), z = berth.getZ() + (int) (Math.sin(a) * d);
            // The biome is sampled 4 blocks above sea level in quart coordinates (block / 4). The
            // chunk need not be loaded.
            Holder<Biome> biome = level.getUncachedNoiseBiome(
                QuartPos.fromBlock(x), QuartPos.fromBlock(level.getSeaLevel() + 4), QuartPos.fromBlock(z));
            // Since && binds tighter than ||, mountains are skipped only while i is below 24.
            if (biome.is(BiomeTags.IS_OCEAN) || biome.is(BiomeTags.IS_DEEP_OCEAN) || biome.is(BiomeTags.IS_RIVER)
                || biome.is(BiomeTags.IS_BEACH) || i < 24 && biome.is(BiomeTags.IS_MOUNTAIN))
                continue;
            // Planned at sea level. The real height is chosen by dryGround when it is built.
            BlockPos pos = new BlockPos(x, level.getSeaLevel(), z);
            // Stored both as planned and as a place, so nearest can find it before it is built and
            // stillThere counts it as present.
            sd.planned.put(pos.asLong(), kind);
            sd.add(kind, pos.asLong());
            return pos;
        }
        return null;
    }

    /** Schedules the lantern at the given position to be removed, or put out, once its chunk is loaded. */
    public static void later(ServerLevel level, BlockPos lantern, boolean remove) {
        FairyLandmarks sd = of(level);
        if (sd == null) return;
        sd.rings.put(lantern.asLong(), remove);
        sd.dirty = true;
    }

    /**
     * Carries out pending lantern changes in loaded chunks, and builds planned landmarks in loaded
     * chunks that have a player within 96 blocks horizontally.
     */
    private void makeNear(ServerLevel level) {
        if (!rings.isEmpty()) {
            // Iterates over a copy so entries can be removed during the loop.
            for (Map.Entry<Long, Boolean> en : new ArrayList<>(rings.entrySet())) {
                BlockPos pos = BlockPos.of(en.getKey());
                // The shift floors negative coordinates, so block -1 is in chunk -1.
                if (!level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) continue;
                if (en.getValue()) {
                    FairyCheckpoints.remove(level, pos);
                } else {
                    FairyCheckpoints.light(level, pos, false);
                }
                // Removed only once carried out. Changes in unloaded chunks wait for a later pass.
                rings.remove(en.getKey());
                dirty = true;
            }
        }
        if (planned.isEmpty()) return;
        for (Map.Entry<Long, Kind> en : new ArrayList<>(planned.entrySet())) {
            BlockPos pos = BlockPos.of(en.getKey());
            if (!level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) continue;
            boolean near = false;
            for (ServerPlayer player : level.players()) {
                // Squared horizontal distance: 96 * 96 = 9216.
                if (horizontal(player.blockPosition(), pos) < 96 * 96) { near = true; break; }
            }
            if (!near) continue;
            // The plan and its sea-level placeholder are dropped before building. If no dry ground
            // is found, nothing stays recorded for this place.
            planned.remove(en.getKey());
            places.get(en.getValue()).remove(en.getKey());
            BlockPos ground = dryGround(level, pos);
            if (ground != null) {
                make(level, en.getValue(), ground);
                add(en.getValue(), ground.asLong());
                IafMod.LOGGER.info("An exiled pixie's {} made at {}", en.getValue(), ground.toShortString());
            }
            dirty = true;
        }
    }

    /** The nearest surface spot within 20 blocks in loaded chunks that is not in fluid and not above air, or null. */
    private static @Nullable BlockPos dryGround(ServerLevel level, BlockPos center) {
        // Searches square rings of radius 0, 2, ... 20, stepping two blocks. Only each ring's edge
        // is tested, so radius 2 checks 8 points.
        for (int radius = 0; radius <= 20; radius += 2) {
            for (int dx = -radius; dx <= radius; dx += 2) {
                for (int dz = -radius; dz <= radius; dz += 2) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                    int x = center.getX() + dx, z = center.getZ() + dz;
                    if (!level.hasChunk(x >> 4, z >> 4)) continue;
                    // The block above the highest block that blocks motion, ignoring leaves.
                    int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    BlockPos ground = new BlockPos(x, y, z);
                    // Both blocks must be free of fluid, and the block below must not be air.
                    if (level.getBlockState(ground.below()).getFluidState().isEmpty()
                        && level.getBlockState(ground).getFluidState().isEmpty()
                        && !level.getBlockState(ground.below()).isAir())
                        return ground;
                }
            }
        }
        return null;
    }

    /**
     * Spawns the landmark of the given kind at the spot: a dead dragon for a skeleton, a cyclops
     * with sheep for a cyclops den. Other kinds spawn nothing.
     */
    private static void make(ServerLevel level, Kind kind, BlockPos pos) {
        RandomSource rand = level.getRandom();
        switch (kind) {
            case SKELETON -> {
                // The biome's temperature picks the dragon type.
                float temp = level.getBiome(pos).value().getBaseTemperature();
                // Below 0.2 gives an ice dragon, above 1.4 a fire dragon, otherwise a lightning
                // dragon.
                EntityType<? extends EntityDragonBase> type = temp < 0.2F
                    ? IafEntityRegistry.ICE_DRAGON
                    : temp > 1.4F
                        ? IafEntityRegistry.FIRE_DRAGON
                        : IafEntityRegistry.LIGHTNING_DRAGON;
                EntityDragonBase dragon = type.create(level, EntitySpawnReason.TRIGGERED);
                if (dragon != null) {
                    // Age is 80 to 109.
                    int age = 80 + rand.nextInt(30);
                    dragon.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                    dragon.growDragon(age);
                    dragon.modelDeadProgress = 20f;
                    dragon.setModelDead(true);
                    // Integer division: age 95 gives 9.
                    dragon.setDeathStage(age / 5 / 2);
                    dragon.setYRot(rand.nextInt(360));
                    level.addFreshEntity(dragon);
                }
            }
            case CYCLOPS -> {
                EntityCyclops cyclops = IafEntityRegistry.CYCLOPS.create(level, EntitySpawnReason.TRIGGERED);
                if (cyclops != null) {
                    cyclops.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                    cyclops.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.SPAWNER, null);
                    cyclops.setPersistenceRequired();
                    level.addFreshEntity(cyclops);
                }
                for (int i = 0; i < 4 + rand.nextInt(3); ++i) {
                    Sheep sheep =
                        EntityTypes.SHEEP.create(level, EntitySpawnReason.TRIGGERED);
                    if (sheep != null) {
                        // Each sheep is offset -3 to +3 blocks on x and z.
                        sheep.setPos(pos.getX() + 0.5 + rand.nextInt(7) - 3, pos.getY(), pos.getZ() + 0.5 + rand.nextInt(7) - 3);
                        sheep.setColor(Sheep.getRandomSheepColor(level, sheep.blockPosition()));
                        sheep.setPersistenceRequired();
                        level.addFreshEntity(sheep);
                    }
                }
            }
            default -> {}
        }
    }

    /**
     * Whether a recorded place still holds what it held, by its kind. Places that are only
     * planned, or lie in unloaded chunks, always count as still there. Tamed pixies and tamed
     * dragons do not count.
     */
    public static boolean stillThere(ServerLevel level, Kind kind, BlockPos pos) {
        // Planned or unloaded places cannot be checked, so they count as present.
        if (waiting(level, pos)) return true;
        if (!level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) return true;
        // The box reaches 32 blocks sideways and 48 up and down. Some kinds widen it further, to
        // 48 for a cyclops and 40 for nests and hydras.
        AABB box = new AABB(pos).inflate(32, 48, 32);
        return switch (kind) {
            case SKELETON -> !level.getEntitiesOfClass(EntityDragonBase.class, box,
                d -> d.isModelDead() && d.isAlive()).isEmpty();
            case CYCLOPS -> !level.getEntitiesOfClass(EntityCyclops.class, box.inflate(16, 0, 16),
                c -> c.isAlive()).isEmpty();
            case PIXIES -> !level.getEntitiesOfClass(EntityPixie.class, box,
                p -> p.isAlive() && !(p instanceof EntityExiledPixie) && !p.isTame()).isEmpty();
            case NEST -> !level.getEntitiesOfClass(EntityDragonBase.class, box.inflate(8, 0, 8),
                    d -> d.isAlive() && !d.isModelDead() && d.laysEggs() && !d.isTame()).isEmpty()
                || !level.getEntitiesOfClass(EntityDragonEgg.class, box.inflate(8, 0, 8),
                    e -> e.isAlive()).isEmpty();
            case HYDRA -> !level.getEntitiesOfClass(EntityHydra.class, box.inflate(8, 0, 8),
                h -> h.isAlive()).isEmpty();
        };
    }
}
