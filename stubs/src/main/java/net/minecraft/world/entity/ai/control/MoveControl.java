// Stand-in for Minecraft's MoveControl (host API, plain; not the real game).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Where the mob wants to go and how fast; movement itself is physics and not applied here. */
public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.operation = Operation.MOVE_TO;
    }

    public boolean hasWanted() {
        return operation == Operation.MOVE_TO;
    }

    public void tick() {
    }

    public enum Operation {
        WAIT,
        MOVE_TO,
        STRAFE,
        JUMPING
    }
}
