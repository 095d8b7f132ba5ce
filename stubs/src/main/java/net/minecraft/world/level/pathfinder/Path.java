// Stand-in for Minecraft's Path (host API, plain; not the real game).
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

/** A straight path: its one node is the target, done once reached. */
public final class Path {
    private final BlockPos target;
    private boolean done;

    public Path(BlockPos target) {
        this.target = target;
    }

    public BlockPos getTarget() {
        return target;
    }

    public void advance() {
        done = true;
    }

    public boolean isDone() {
        return done;
    }
}
