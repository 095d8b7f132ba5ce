// Stand-in for Minecraft's MultiPlayerGameMode (host API, plain; not the real game).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * The client's side of the player's actions; menu button clicks, attacked entities and broken blocks wait in
 * {@link #buttonClicks}, {@link #attacked} and {@link #broken} for the launcher to hand to the server.
 */
public class MultiPlayerGameMode {
    public final List<int[]> buttonClicks = new ArrayList<>();
    public final List<Entity> attacked = new ArrayList<>();
    public final List<BlockPos> broken = new ArrayList<>();

    public void attack(Player player, Entity target) {
        attacked.add(target);
    }

    /** Starts breaking the block; the stand-in has no breaking progress, so it breaks at once. */
    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        broken.add(pos);
        return true;
    }

    /** Goes on breaking the block the crosshair stays on; one not yet broken this tick breaks. */
    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        if (broken.contains(pos)) return false;
        broken.add(pos);
        return true;
    }

    public void releaseUsingItem(Player player) {
        player.stopUsingItem();
    }

    /** Tells the server a menu button was clicked: the container id and the button id. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        buttonClicks.add(new int[]{containerId, buttonId});
    }
}
