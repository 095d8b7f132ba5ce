// Stand-in for Minecraft's KeyEvent (host API, plain; not the real game).
package net.minecraft.client.input;

/** A key pressed: its key code, scan code and modifier bits. */
public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean isEscape() {
        return key == 256;
    }
}
