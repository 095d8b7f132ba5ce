/*
 * While the local player rides a dragon, this lengthens the distance the camera passes to its
 * max-zoom check. The added amount depends on the dragon's render size and the chosen dragon view
 * setting.
 */
package com.torritia.mixin.client;

import com.torritia.IafMod;
import com.torritia.entity.EntityDragonBase;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Backs the camera off by the chosen dragon zoom level while riding a dragon. */
@Mixin(Camera.class)
public class CameraMixin {

    @ModifyArg(
            method = "alignWithEntity",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;getMaxZoom(F)F"))
    private float iceandfire_fabric$dragonZoom(float distance) {
        Minecraft mc = Minecraft.getInstance();
        // If there is no player, or the vehicle is not a dragon, the vanilla distance passes
        // through unchanged.
        if (mc.player == null || !(mc.player.getVehicle() instanceof EntityDragonBase dragon)) {
            return distance;
        }

        float scale = dragon.getRenderSize() / 3.0F;
        // Example: a render size of 6 gives a scale of 2, so setting 2 adds 6.0 to the distance.
        // Setting 0, or any value outside 1 to 3, leaves the distance as it was.
        return switch (IafMod.PROXY.getDragon3rdPersonView()) {
            case 1 -> distance + scale * 1.2F;
            case 2 -> distance + scale * 3.0F;
            case 3 -> distance + scale * 5.0F;
            default -> distance;
        };
    }
}
