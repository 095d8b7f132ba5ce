// Stand-in for Minecraft's InventoryScreen (host API, plain; not the real game).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    /** Draws the entity in a box, turned toward the mouse; drawing does nothing here. */
    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1,
            int scale, float yOffset, float mouseX, float mouseY, LivingEntity entity) {
    }
}
