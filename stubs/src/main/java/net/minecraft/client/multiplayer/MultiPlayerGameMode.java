// Stand-in for Minecraft's MultiPlayerGameMode (host API, plain; not the real game).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;

/** The client's side of the player's actions; menu button clicks wait in {@link #buttonClicks} for the launcher. */
public class MultiPlayerGameMode {
    public final List<int[]> buttonClicks = new ArrayList<>();

    public void releaseUsingItem(Player player) {
        player.stopUsingItem();
    }

    /** Tells the server a menu button was clicked: the container id and the button id. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        buttonClicks.add(new int[]{containerId, buttonId});
    }
}
