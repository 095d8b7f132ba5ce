// Stand-in for Minecraft's MouseHandler (host API, plain; not the real game).
package net.minecraft.client;

/** Turns mouse movement into the player's turning; the stand-in has no mouse, so the player is not turned here. */
public class MouseHandler {
    public void turnPlayer(double mouseDelta) {
    }
}
