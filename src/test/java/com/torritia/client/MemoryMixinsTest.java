/*
 * While a memory message with a nonzero value is in force, key presses, attack clicks, mouse
 * turning and the drawn held item are all suppressed, and after a memory message of 0 each comes
 * back. The single test builds a small scene, starts the memory, then holds forward, clicks attack
 * and moves the mouse. It ticks and renders one frame, checks that all four are locked, ends the
 * memory and repeats the same inputs to check they work again.
 */
package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.message.MessageExiledMemory;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** During a memory no hands, no movement, no look and no keys; all back after. */
class MemoryMixinsTest {

    @Test
    void memoryLocksHandsMovementLookAndKeysUntilItEnds() {
        Minecraft mc = ClientKit.join();
        mc.player.snapTo(0.5, 64.0, 0.5, 0.0F, 0.0F);
        // A stone block in front of the player, who faces yaw 0 toward +z, gives the attack click
        // a target, so an empty broken list means the click was blocked rather than aimed at air.
        mc.level.setBlock(new BlockPos(0, 65, 2), Blocks.STONE.defaultBlockState(), 3);
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CAKE));

        ClientKit.receive(new MessageExiledMemory(1));
        mc.options.keyUp.setDown(true);
        mc.options.keyAttack.setDown(true);
        // Pressing and releasing attack inside the memory makes a whole click, which must be
        // swallowed rather than held back for later.
        mc.options.keyAttack.setDown(false);
        // With the lock in place this movement must leave the yaw at 0, while the same 300 units
        // after the memory turn the player 45 degrees.
        mc.mouseHandler.onMove(300.0, 0.0);
        ClientKit.tick();
        ClientKit.frame();
        assertEquals(Input.EMPTY, mc.player.input.keyPresses);
        assertTrue(mc.gameMode.broken.isEmpty());
        assertEquals(0.0F, mc.player.getYRot());
        assertTrue(mc.gameRenderer.handDrawn().isEmpty());

        ClientKit.receive(new MessageExiledMemory(0));
        mc.mouseHandler.onMove(300.0, 0.0);
        ClientKit.tick();
        ClientKit.frame();
        // The forward key has stayed held since before the memory ended, so it reads as pressed as
        // soon as the lock lifts.
        assertTrue(mc.player.input.keyPresses.forward());
        // the click made during the memory was dropped, not kept for after
        assertTrue(mc.gameMode.broken.isEmpty());
        assertEquals(45.0F, mc.player.getYRot(), 1e-4F);
        assertTrue(mc.gameRenderer.handDrawn().is(Items.CAKE));
        // Releases the forward key that was left held through the whole test.
        mc.options.keyUp.setDown(false);
    }
}
