// Stand-in for Minecraft's ProjectileUtil (host API, plain; not the real game).
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * What the projectile's path this tick meets first: the nearest entity whose box, with a margin of 0.3, the path
     * enters before the first block in the way, else that block (or a miss).
     */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 from = projectile.position();
        HitResult block = projectile.level().clip(new net.minecraft.world.level.ClipContext(from, from.add(projectile.getDeltaMovement()),
                net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, projectile));
        Vec3 to = block.getLocation();
        HitResult hit = block;
        for (Entity target : projectile.level().getEntities(projectile, projectile.getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0), filter)) {
            java.util.Optional<Vec3> at = target.getBoundingBox().inflate(0.3).clip(from, to);
            if (at.isPresent() && (hit == block || from.distanceToSqr(at.get()) < from.distanceToSqr(hit.getLocation()))) hit = new EntityHitResult(target, at.get());
        }
        return hit;
    }

    /** Turns the entity a part of the way toward its direction of motion. */
    public static void rotateTowardsMovement(Entity entity, float fraction) {
        Vec3 motion = entity.getDeltaMovement();
        if (motion.lengthSqr() == 0.0) return;
        double horizontal = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        float yaw = (float) (Mth.atan2(motion.z, motion.x) * 180.0 / Math.PI) + 90.0F;
        float pitch = (float) (Mth.atan2(horizontal, motion.y) * 180.0 / Math.PI) - 90.0F;
        entity.setYRot(entity.getYRot() + (yaw - entity.getYRot()) * fraction);
        entity.setXRot(entity.getXRot() + (pitch - entity.getXRot()) * fraction);
    }

    /** The nearest entity in the box that the filter accepts and the segment passes through, within the squared reach. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter,
            double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity target : shooter.level().getEntities(shooter, box, filter)) {
            AABB bounds = target.getBoundingBox();
            java.util.Optional<Vec3> hit = bounds.contains(from) ? java.util.Optional.of(from) : bounds.clip(from, to);
            if (hit.isEmpty()) continue;
            double dist = from.distanceToSqr(hit.get());
            if (dist < best || best == 0.0) {
                best = dist;
                found = target;
                foundAt = hit.get();
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }
}
