// Stand-in for Fabric API's PlayerLookup (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PlayerLookup {
    /** Tracking range is not modelled: every player in the entity's level tracks it (but not itself). */
    private PlayerLookup() {
    }

    public static Collection<ServerPlayer> tracking(Entity entity) {
        if (!(entity.level() instanceof ServerLevel level)) throw new IllegalArgumentException("Only supported on server worlds!");
        return level.players().stream().filter(p -> p != entity).toList();
    }

    /** Every player in the level tracks every block position. */
    public static Collection<ServerPlayer> tracking(ServerLevel level, BlockPos pos) {
        return level.players();
    }

}
