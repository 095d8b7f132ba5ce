// Stand-in for Minecraft's MouseHandler (host API, plain; not the real game).
package net.minecraft.client;

/** Turns mouse movement into the player's turning. */
public class MouseHandler {
    private double accumulatedDX;
    private double accumulatedDY;

    /** Mouse movement since the last frame. */
    public void onMove(double dx, double dy) {
        accumulatedDX += dx;
        accumulatedDY += dy;
    }

    /** Turns the player by the movement gathered since the last call. */
    public void turnPlayer(double mouseDelta) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            minecraft.player.setYRot(minecraft.player.getYRot() + (float) accumulatedDX * 0.15F);
            minecraft.player.setXRot(Math.max(-90.0F, Math.min(90.0F, minecraft.player.getXRot() + (float) accumulatedDY * 0.15F)));
        }
        accumulatedDX = 0;
        accumulatedDY = 0;
    }
}
