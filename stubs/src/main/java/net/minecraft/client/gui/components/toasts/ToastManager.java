// Stand-in for Minecraft's ToastManager (host API, plain; not the real game).
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** The pop-up notices in the screen's corner; the stand-in shows none. */
public class ToastManager {
    public void update() {
    }

    public void extractRenderState(GuiGraphicsExtractor graphics) {
    }
}
