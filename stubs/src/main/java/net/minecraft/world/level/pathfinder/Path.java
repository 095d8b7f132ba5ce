// Stand-in for Minecraft's Path (host API, plain; not the real game).
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

/** A found path to a target; the stand-in's navigation finds none, so only the target is kept. */
public final class Path {
    private final BlockPos target;

    public Path(BlockPos target) {
        this.target = target;
    }

    public BlockPos getTarget() {
        return target;
    }
}
