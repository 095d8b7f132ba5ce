// Stand-in for Minecraft's MultiPlayerGameMode (host API, plain; not the real game).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The client's side of the player's actions. Menu clicks go to the server as packets; attacked
 * entities, broken blocks and uses (with the hand and what they were aimed at) wait in
 * {@link #attacked}, {@link #broken} and {@link #used} for the launcher to hand to the server.
 */
public class MultiPlayerGameMode {
    public final List<Entity> attacked = new ArrayList<>();
    public final List<BlockPos> broken = new ArrayList<>();
    public final List<Use> used = new ArrayList<>();

    /** A use of the item in the hand: on an entity, on a block, or (a miss) in the air. */
    public record Use(InteractionHand hand, HitResult hit) {
    }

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

    /** Uses the hand on the entity; the client's copy answers first, as the server's will. */
    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        used.add(new Use(hand, new EntityHitResult(target)));
        return player.interactOn(target, hand);
    }

    /** Uses the hand on the block; the block's own answer without the item is the client's guess. */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        used.add(new Use(hand, hit));
        return player.level().getBlockState(hit.getBlockPos()).useWithoutItem(player.level(), player, hit);
    }

    /** Uses the item in the hand; an item is taken as used. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        used.add(new Use(hand, BlockHitResult.miss(player.getEyePosition(), Direction.UP, player.blockPosition())));
        return InteractionResult.SUCCESS;
    }

    /** A click on a slot of the open menu goes to the server, which sends back what changed. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        Minecraft.getInstance().getConnection().send(new ServerboundContainerClickPacket(containerId, slotId, button, clickType));
    }

    /** Tells the server a menu button was clicked: the container id and the button id. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        Minecraft.getInstance().getConnection().send(new ServerboundContainerButtonClickPacket(containerId, buttonId));
    }
}
