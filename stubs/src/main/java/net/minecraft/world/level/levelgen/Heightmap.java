// Stand-in for Minecraft's Heightmap (host API, plain; not the real game).
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        WORLD_SURFACE_WG(s -> !s.isAir()),
        WORLD_SURFACE(s -> !s.isAir()),
        OCEAN_FLOOR_WG(Types::solid),
        OCEAN_FLOOR(Types::solid),
        MOTION_BLOCKING(s -> solid(s) || !s.getFluidState().isEmpty()),
        /**
         * Unlike the game, leaves are not left out here, so this matches MOTION_BLOCKING.
         */
        MOTION_BLOCKING_NO_LEAVES(s -> solid(s) || !s.getFluidState().isEmpty());

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) {
            this.counts = counts;
        }

        public boolean counts(BlockState state) {
            return counts.test(state);
        }

        private static boolean solid(BlockState state) {
            return !state.getCollisionShape(null, null, null).isEmpty();
        }
    }
}
