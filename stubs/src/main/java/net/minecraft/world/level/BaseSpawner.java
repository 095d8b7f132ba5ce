// Stand-in for Minecraft's BaseSpawner (host API, plain; not the real game).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

/**
 * The logic of a mob spawner: which entity it spawns and the delay until the next try. Plain: the
 * delay counts down, spawning itself is not simulated.
 */
public abstract class BaseSpawner {
    private @Nullable EntityType<?> entityType;
    private int spawnDelay = 20;

    public void setEntityId(EntityType<?> type, @Nullable Level level, RandomSource random, BlockPos pos) {
        this.entityType = type;
    }

    public @Nullable EntityType<?> getEntityType() {
        return entityType;
    }

    public void clientTick(Level level, BlockPos pos) {
        if (spawnDelay > 0) spawnDelay--;
    }

    public void serverTick(ServerLevel level, BlockPos pos) {
        if (spawnDelay > 0) spawnDelay--;
    }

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
