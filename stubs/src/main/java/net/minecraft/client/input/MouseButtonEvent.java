// Stand-in for Minecraft's MouseButtonEvent (host API, plain; not the real game).
package net.minecraft.client.input;

/** A mouse button pressed or released at a point of the screen, with the modifier keys held (GLFW bits: 1 shift). */
public record MouseButtonEvent(double x, double y, int button, int modifiers) {
    public MouseButtonEvent(double x, double y, int button) {
        this(x, y, button, 0);
    }

    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }
}
