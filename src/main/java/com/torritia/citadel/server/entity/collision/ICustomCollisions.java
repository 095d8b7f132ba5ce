package com.torritia.citadel.server.entity.collision;

import com.google.common.collect.ImmutableList;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface ICustomCollisions {

    /**
     * Asked for each colliding block when computing movement for an entity implementing
     * {@link ICustomCollisions}.
     *
     * @return {@code true} for the entity to pass through the block.
     */
    boolean canPassThrough(BlockPos pos, BlockState state, VoxelShape shape);

    /**
     * Collision-adjusted movement for the entity's bounding box and movement vector. Blocks the
     * entity can pass through are omitted; entity collisions are always included.
     *
     * @return a vector describing allowed movement — zero length if completely obstructed
     */
    static Vec3 getAllowedMovementForEntity(Entity entity, Vec3 movement) {
        // Zero movement is returned unchanged, which skips the block scan entirely.
        if (movement.lengthSqr() == 0) {
            return movement;
        }
        // The entity must implement ICustomCollisions, or this cast throws ClassCastException.
        ICustomCollisions collisions = (ICustomCollisions) entity;
        AABB aabb = entity.getBoundingBox();
        AABB expand = aabb.expandTowards(movement);
        ImmutableList.Builder<VoxelShape> shapes = ImmutableList.builder();

        // Entity shapes are added before the block filter, so canPassThrough never sees them.
        shapes.addAll(entity.level().getEntityCollisions(entity, expand));

        CollisionContext context = CollisionContext.of(entity);
        // The scan pads the swept box by 1.0E-7 and one extra block on every side. This catches
        // blocks touching the box edge and collision shapes that extend beyond their own block.
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(expand.minX - 1.0E-7D) - 1, Mth.floor(expand.minY - 1.0E-7D) - 1, Mth.floor(expand.minZ - 1.0E-7D) - 1,
                Mth.floor(expand.maxX + 1.0E-7D) + 1, Mth.floor(expand.maxY + 1.0E-7D) + 1, Mth.floor(expand.maxZ + 1.0E-7D) + 1)) {
            BlockState state = entity.level().getBlockState(pos);
            if (state.isAir()) continue;
            // The shape is in block-local coordinates until it is moved by pos below.
            VoxelShape voxelshape = state.getCollisionShape(entity.level(), pos, context);
            if (!voxelshape.isEmpty() && !collisions.canPassThrough(pos, state, voxelshape)) {
                shapes.add(voxelshape.move(pos.getX(), pos.getY(), pos.getZ()));
            }
        }
        List<VoxelShape> list = shapes.build();

        Vec3 resolved = Vec3.ZERO;
        // Axes are resolved one at a time in axisStepOrder order. Each step collides the box
        // already shifted by the earlier axes, and zero components are skipped.
        for (Direction.Axis axis : Direction.axisStepOrder(movement)) {
            double component = movement.get(axis);
            if (component != 0.0D) {
                resolved = resolved.with(axis, Shapes.collide(axis, aabb.move(resolved), list, component));
            }
        }
        return resolved;
    }
}
