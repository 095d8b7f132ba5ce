// Stand-in for Minecraft's MouseHandler (host API, plain; not the real game).
package net.minecraft.client;

/** Turns mouse movement into the player's turning, once a frame; the launcher's {@code !look} moves the mouse. */
public class MouseHandler {
    private final Minecraft minecraft;
    private double accumulatedDX;
    private double accumulatedDY;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The mouse moved, in the units {@link net.minecraft.world.entity.Entity#turn} takes. */
    public void onMove(double dx, double dy) {
        accumulatedDX += dx;
        accumulatedDY += dy;
    }

    /** Once a frame: the player turns by the movement gathered since the last frame, which is then dropped. */
    public void handleAccumulatedMovement() {
        turnPlayer(0.0);
        accumulatedDX = 0.0;
        accumulatedDY = 0.0;
    }

    /** Turns the local player by the movement gathered. */
    public void turnPlayer(double mouseDelta) {
        if (minecraft.player != null && (accumulatedDX != 0.0 || accumulatedDY != 0.0)) minecraft.player.turn(accumulatedDX, accumulatedDY);
    }
}
