/*
 * Adjusts the client's attack handling in two ways. Before an attack starts or continues, it
 * checks whether the crosshair is on an exiled pixie or a dead dragon, or any part of one. If so,
 * the hit result is swapped for the block behind it when a block lies within reach. When an attack
 * starts at nothing while the Ghost Sword is in the main hand, a swing message is sent to the
 * server.
 */
package com.torritia.mixin.client;

import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityExiledPixie;
import com.torritia.entity.EntityMultipartPart;
import com.torritia.item.IafItemRegistry;
import com.torritia.message.MessageSwingArm;
import com.torritia.network.IafNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Forwards a swing at the air with the Ghost Sword to the server, and lets the crosshair
 * pass through exiled pixies and dead dragons to the block behind them.
 */
@Mixin(Minecraft.class)
public class MinecraftAttackMixin {

    @Inject(method = "startAttack", at = @At("HEAD"))
    private void iceandfire_fabric$swingAtNothing(CallbackInfoReturnable<Boolean> cir) {
        Minecraft mc = (Minecraft) (Object) this;
        // Retargeting runs first, so the miss check below judges the hit result after any
        // pass-through swap.
        iceandfire_fabric$throughToBlock(mc);

        if (mc.player == null) {
            return;
        }
        // A null or MISS hit counts as swinging at the air. Only the main-hand item is checked.
        if ((mc.hitResult == null || mc.hitResult.getType() == HitResult.Type.MISS)
                && mc.player.getMainHandItem().getItem() == IafItemRegistry.GHOST_SWORD) {
            IafNetwork.sendToServer(new MessageSwingArm());
        }
    }

    /** Also keeps a held attack on the block behind an entity in the way. */
    @Inject(method = "continueAttack", at = @At("HEAD"))
    private void iceandfire_fabric$keepMiningThrough(boolean attacking, CallbackInfo ci) {
        iceandfire_fabric$throughToBlock((Minecraft) (Object) this);
    }

    /**
     * Leaves the hit result alone unless it is an entity hit on something that lets attacks
     * through.
     */
    private static void iceandfire_fabric$throughToBlock(Minecraft mc) {
        if (mc.player == null || !(mc.hitResult instanceof EntityHitResult hit)
                || !iceandfire_fabric$onlyInTheWay(hit.getEntity())) {
            return;
        }
        // Picks blocks only, without fluids (the false flag), out to the player's block
        // interaction range. If no block is hit, the entity stays the target.
        HitResult behind = mc.player.pick(mc.player.blockInteractionRange(), 1.0F, false);
        if (behind.getType() == HitResult.Type.BLOCK) {
            mc.hitResult = behind;
        }
    }

    private static boolean iceandfire_fabric$onlyInTheWay(Entity entity) {
        // Parts are judged by their parent, so aiming at any part of a dead dragon counts the same
        // as aiming at its body.
        if (entity instanceof EntityMultipartPart part) {
            entity = part.getParent();
        }
        // Any exiled pixie qualifies, but a dragon qualifies only once its model is dead.
        return (entity instanceof EntityExiledPixie)
                || (entity instanceof EntityDragonBase dragon && dragon.isModelDead());
    }
}
