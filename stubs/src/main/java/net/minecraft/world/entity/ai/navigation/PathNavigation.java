// Stand-in for Minecraft's PathNavigation (host API, plain; not the real game): finds no paths.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private boolean canFloat;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public void setCanFloat(boolean canFloat) {
        this.canFloat = canFloat;
    }

    public boolean canFloat() {
        return canFloat;
    }

    /** Follows the current path; there are none here. */
    public void tick() {
    }

    private net.minecraft.world.level.pathfinder.Path path;

    /** No path is found here (path maths is not stood in for). */
    public net.minecraft.world.level.pathfinder.Path createPath(net.minecraft.world.entity.Entity target, int accuracy) {
        return null;
    }

    public net.minecraft.world.level.pathfinder.Path createPath(net.minecraft.core.BlockPos target, int accuracy) {
        return null;
    }

    /** Follows the path; false when there is none. */
    public boolean moveTo(net.minecraft.world.level.pathfinder.Path path, double speed) {
        this.path = path;
        return path != null;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return moveTo(createPath(net.minecraft.core.BlockPos.containing(x, y, z), 1), speed);
    }

    public boolean moveTo(net.minecraft.world.entity.Entity target, double speed) {
        return moveTo(createPath(target, 1), speed);
    }

    public net.minecraft.world.level.pathfinder.Path getPath() {
        return path;
    }

    /** The target of the path being followed, or null. */
    public net.minecraft.core.BlockPos getTargetPos() {
        return path == null ? null : path.getTarget();
    }

    public boolean isDone() {
        return path == null;
    }

    public void stop() {
        path = null;
    }
}
