package com.torritia.boss;

import com.torritia.entity.EntityDragonBase;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Walks a dragon back and forth along an arc around a centre, pausing to turn
 * at each end.
 */
public final class Prowl {

    /** Blocks walked along the arc per tick. */
    private static final double PACE = 0.12;
    /** Ticks spent turning at each end of the arc. */
    private static final int TURN = 30;

    /**
     * Arc ends in radians. The walk reverses when the angle reaches either end.
     */
    private final double from, to;
    /**
     * Starts at 90 degrees, whatever arc is given.
     */
    private double angle = Math.PI / 2;     // current angle on the arc, in radians
    /**
     * Walking direction along the arc: +1 or -1.
     */
    private int way = 1;
    /** Ticks left of the current turn. */
    private int turning;

    public Prowl(double fromAngle, double toAngle) {
        this.from = Math.toRadians(fromAngle);
        this.to = Math.toRadians(toAngle);
    }

    /** Where she is to be found this instant — the same answer {@link #step} acts
     *  on, offered without moving anything, for the things that are aimed at it. */
    public Vec3 at(Vec3 attached, float yaw, double radius, double height) {
        return on(angle, attached, yaw, radius, height);
    }

    /** Moves the dragon one tick along the arc and turns its body and head. */
    public void step(EntityDragonBase fang, Vec3 attached, float yaw, double radius,
                     double height, @Nullable Entity prey) {
        // Moved by hand each tick: AI stays on, but without target, sitting or flight.
        fang.setNoAi(false);
        fang.fightLed = true;

        fang.setTarget(null);
        fang.setInSittingPose(false);
        fang.setFlying(false);
        fang.setHovering(false);

        // The angle before this tick's move. It is compared at the end to tell whether she moved.
        double angle = this.angle;
        if (turning > 0) {
            turning--;
        } else {
            // Dividing by radius keeps the walking speed constant. At radius 10 the angle grows
            // 0.012 radians per tick.
            this.angle += way * PACE / radius;
            // On reaching an end: clamp onto it, reverse, and turn for 30 ticks.
            if (this.angle >= to || this.angle <= from) {
                this.angle = Mth.clamp(this.angle, from, to);
                way = -way;
                turning = TURN;
            }
        }

        Vec3 at = at(attached, yaw, radius, height);
        // Height comes straight from the argument. The arc only sets x and z.
        fang.teleportTo(at.x, height, at.z);

        // Face a point slightly ahead on the arc; while turning, swing toward it
        // gradually instead of snapping.
        double heading = this.angle + way * 0.05;
        Vec3 ahead = on(heading, attached, yaw, radius, height);
        // atan2(-dx, dz) gives Minecraft yaw, where 0 faces +z.
        float faceBeam = (float) Math.toDegrees(Math.atan2(-(ahead.x - at.x), ahead.z - at.z));
        // While turning, the body swings at most 6 degrees per tick.
        float yaw2 = turning > 0 ? Mth.approachDegrees(fang.getYRot(), faceBeam, 6) : faceBeam;
        fang.setYRot(yaw2);
        fang.yBodyRot = yaw2;

        // The head looks toward the prey, at most 50 degrees off the body.
        float head = yaw2;
        if (prey != null) {
            double dx = prey.getX() - fang.getX();
            double dz = prey.getZ() - fang.getZ();
            float sight = (float) Math.toDegrees(Math.atan2(-dx, dz));
            // wrapDegrees brings the difference into -180..180 before clamping, so the head turns
            // the short way.
            head = yaw2 + Mth.clamp(Mth.wrapDegrees(sight - yaw2), -50, 50);
        }
        fang.yHeadRot = Mth.approachDegrees(fang.yHeadRot, head, 6);

        if (angle == this.angle && turning == 0) {
            fang.setDeltaMovement(Vec3.ZERO);
        }
    }

    /** The point at {@code angle} on a circle of {@code radius} around
     *  {@code attached}, in the frame turned by {@code yaw}. */
    private static Vec3 on(double angle, Vec3 attached, float yaw, double radius, double height) {
        double yawRad = Math.toRadians(yaw);
        // With yaw 0, angle 0 sits at attached.x − radius. The starting angle π/2 sits radius
        // blocks toward −z.
        double right = -Math.cos(yawRad);
        double backward = Math.sin(yawRad);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return new Vec3(
                attached.x + radius * (cos * right + sin * backward),
                height,
                attached.z + radius * (cos * -Math.sin(yawRad) + sin * -Math.cos(yawRad)));
    }
}
