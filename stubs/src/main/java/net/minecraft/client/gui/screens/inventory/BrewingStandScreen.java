// Stand-in for Minecraft's BrewingStandScreen (host API, plain; not the real game).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.BrewingStandMenu;

/** The brewing stand's screen: its menu's slots over the game's 176 x 166 image. */
public class BrewingStandScreen extends AbstractContainerScreen<BrewingStandMenu> {
    public BrewingStandScreen(BrewingStandMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 166);
    }
}
