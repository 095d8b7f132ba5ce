// Stand-in for Minecraft's PathNavigation (host API, plain; not the real game): straight paths, no path search.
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

    /**
     * Follows the path: once the mob stands on its target (within half its width, or 0.75 for small
     * mobs) the path is done, else the move control is sent toward it; the path is only checked
     * while the navigation {@link #canUpdatePath can}.
     */
    public void tick() {
        if (isDone()) return;
        net.minecraft.world.phys.Vec3 next = net.minecraft.world.phys.Vec3.atBottomCenterOf(path.getTarget());
        if (canUpdatePath()) {
            double reach = mob.getBbWidth() > 0.75F ? mob.getBbWidth() / 2.0F : 0.75F - mob.getBbWidth() / 2.0F;
            if (Math.abs(mob.getX() - next.x) < reach && Math.abs(mob.getZ() - next.z) < reach && Math.abs(mob.getY() - next.y) < 1.0) {
                path.advance();
                return;
            }
        }
        mob.getMoveControl().setWantedPosition(next.x, next.y, next.z, speedModifier);
    }

    /** Whether the path may be followed now. */
    protected boolean canUpdatePath() {
        return true;
    }

    private net.minecraft.world.level.pathfinder.Path path;

    private double speedModifier;

    /** A straight path to where the target stands. */
    public net.minecraft.world.level.pathfinder.Path createPath(net.minecraft.world.entity.Entity target, int accuracy) {
        return createPath(target.blockPosition(), accuracy);
    }

    public net.minecraft.world.level.pathfinder.Path createPath(net.minecraft.core.BlockPos target, int accuracy) {
        return new net.minecraft.world.level.pathfinder.Path(target.immutable());
    }

    /** Follows the path at the speed; false when there is none. */
    public boolean moveTo(net.minecraft.world.level.pathfinder.Path path, double speed) {
        this.path = path;
        this.speedModifier = speed;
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
        return path == null || path.isDone();
    }

    public void stop() {
        path = null;
    }
}
