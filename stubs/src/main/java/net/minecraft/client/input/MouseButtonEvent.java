// Stand-in for Minecraft's MouseButtonEvent (host API, plain; not the real game).
package net.minecraft.client.input;

/** A mouse button pressed or released at a point of the screen. */
public record MouseButtonEvent(double x, double y, int button) {
}
