// Stand-in for Minecraft's BaseSpawner (host API, plain; not the real game).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import org.jspecify.annotations.Nullable;

/**
 * The logic of a mob spawner, with the game's defaults: while a player is within 16 blocks the delay
 * counts down; then up to 4 tries put its entity where it fits within 4 blocks around (no more than 6
 * of its kind near), and a new delay of 200 to 800 ticks starts. Spawn rules (light) are not checked.
 */
public abstract class BaseSpawner {
    private static final int SPAWN_COUNT = 4;
    private static final int SPAWN_RANGE = 4;
    private static final int MAX_NEARBY = 6;
    private static final int PLAYER_RANGE = 16;
    private @Nullable EntityType<?> entityType;
    private int spawnDelay = 20;

    /**
     * Only the type is kept; the level, random and position are ignored, while the game writes the
     * id into its next spawn data.
     */
    public void setEntityId(EntityType<?> type, @Nullable Level level, RandomSource random, BlockPos pos) {
        this.entityType = type;
    }

    public @Nullable EntityType<?> getEntityType() {
        return entityType;
    }

    private boolean isNearPlayer(Level level, BlockPos pos) {
        return level.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, PLAYER_RANGE, e -> !e.isSpectator()) != null;
    }

    /**
     * Only the delay counts down; the game also spins the shown mob and adds smoke and flame
     * particles.
     */
    public void clientTick(Level level, BlockPos pos) {
        if (isNearPlayer(level, pos) && spawnDelay > 0) spawnDelay--;
    }

    public void serverTick(ServerLevel level, BlockPos pos) {
        if (!isNearPlayer(level, pos) || entityType == null) return;
        if (spawnDelay > 0) {
            spawnDelay--;
            return;
        }
        RandomSource random = level.getRandom();
        boolean spawned = false;
        for (int i = 0; i < SPAWN_COUNT; i++) {
            double x = pos.getX() + (random.nextDouble() - random.nextDouble()) * SPAWN_RANGE + 0.5;
            double y = pos.getY() + random.nextInt(3) - 1;
            double z = pos.getZ() + (random.nextDouble() - random.nextDouble()) * SPAWN_RANGE + 0.5;
            Entity entity = entityType.create(level, EntitySpawnReason.SPAWNER);
            if (entity == null) break;
            entity.snapTo(x, y, z, random.nextFloat() * 360.0F, 0.0F);
            if (!level.noCollision(entity)) continue;
            EntityType<?> type = entityType;
            if (level.getEntities((Entity) null, new AABB(pos).inflate(SPAWN_RANGE), e -> e.getType() == type).size() >= MAX_NEARBY) break;
            if (entity instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(entity.blockPosition()), EntitySpawnReason.SPAWNER, null);
            level.addFreshEntity(entity);
            spawned = true;
        }
        if (spawned) {
            spawnDelay = 200 + random.nextInt(601);
            broadcastEvent(level, pos, 1);
        }
    }

    /**
     * Reads an EntityId string; the game instead reads SpawnData, SpawnPotentials and the stored
     * delay limits, counts and ranges.
     */
    public void load(@Nullable Level level, BlockPos pos, ValueInput input) {
        spawnDelay = input.getIntOr("Delay", 20);
        String id = input.getStringOr("EntityId", "");
        if (!id.isEmpty()) entityType = BuiltInRegistries.ENTITY_TYPE.get(Identifier.parse(id)).map(h -> h.value()).orElse(null);
    }

    public void save(ValueOutput output) {
        output.putInt("Delay", spawnDelay);
        if (entityType != null) output.putString("EntityId", BuiltInRegistries.ENTITY_TYPE.getKey(entityType).toString());
    }

    public abstract void broadcastEvent(Level level, BlockPos pos, int eventId);
}
