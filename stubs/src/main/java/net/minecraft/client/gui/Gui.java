// Stand-in for Minecraft's Gui (host API, plain; not the real game).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** The in-game interface: the open screen (if any) and the HUD. */
public class Gui {
    public final Hud hud = new Hud();
    private Screen screen;
    /** Each screen opened or closed, in order, for the launcher to print; null stands for "closed". */
    public final List<Screen> screenChanges = new ArrayList<>();

    public Screen screen() {
        return screen;
    }

    /** Opens the screen (null closes the open one), as the game does: the old one is told it is removed. */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old == null && next == null) return;
        if (old != null) old.removed();
        screen = next;
        screenChanges.add(next);
        if (next != null) {
            Minecraft minecraft = Minecraft.getInstance();
            next.init(minecraft, minecraft.getWindowWidth(), minecraft.getWindowHeight());
        }
    }

    public static class Hud {
        private boolean hidden;

        public boolean isHidden() {
            return hidden;
        }

    }
}
