package com.torritia.entity;

import java.util.function.BooleanSupplier;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.phys.Vec3;

/**
 * Straight-line flight to the wanted position: each tick the motion gains a push toward it,
 * scaled by the speed modifier, and the body turns to face the motion. While {@code flying}
 * answers false the mob walks with the ground control.
 */
class IafFlightControl extends MoveControl {

    private final BooleanSupplier flying;
    private final BooleanSupplier slow;

    IafFlightControl(Mob mob, BooleanSupplier flying, BooleanSupplier slow) {
        super(mob);
        this.flying = flying;
        this.slow = slow;
    }

    @Override
    public void tick() {
        if (!flying.getAsBoolean()) {
            super.tick();
            return;
        }
        if (operation != Operation.MOVE_TO) {
            return;
        }
        Vec3 to = new Vec3(wantedX - mob.getX(), wantedY - mob.getY(), wantedZ - mob.getZ());
        double dist = to.length();
        // Arrived once within its own size: hold there, braking.
        if (dist < mob.getBoundingBox().getSize()) {
            operation = Operation.WAIT;
            mob.setDeltaMovement(mob.getDeltaMovement().scale(0.5));
            return;
        }
        // A push of 0.05 × speed a tick (0.02 when slow); drag keeps the top speed near 10× that.
        double push = (slow.getAsBoolean() ? 0.02 : 0.05) * speedModifier;
        mob.setDeltaMovement(mob.getDeltaMovement().add(to.scale(push / dist)));
        Vec3 motion = mob.getDeltaMovement();
        float yaw = -((float) Mth.atan2(motion.x, motion.z)) * (180F / (float) Math.PI);
        mob.setYRot(yaw);
        mob.yBodyRot = yaw;
    }
}
