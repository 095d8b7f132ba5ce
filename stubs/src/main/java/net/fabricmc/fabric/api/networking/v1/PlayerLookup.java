// Stand-in for Fabric API's PlayerLookup (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

/** The players that see an entity or a block, as the level's chunk map tracks them. */
public final class PlayerLookup {
    private PlayerLookup() {
    }

    public static Collection<ServerPlayer> tracking(Entity entity) {
        if (!(entity.level() instanceof ServerLevel level)) throw new IllegalArgumentException("Only supported on server worlds!");
        return List.copyOf(level.getChunkSource().chunkMap.seenBy(entity));
    }

    public static Collection<ServerPlayer> tracking(ServerLevel level, BlockPos pos) {
        return level.getChunkSource().chunkMap.getPlayers(ChunkPos.containing(pos));
    }

}
