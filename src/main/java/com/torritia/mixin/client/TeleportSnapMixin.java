package com.torritia.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After a teleport packet, an entity that is not controlled locally and is farther than
 * {@link #FAR} from the packet's position is moved there at once, keeping its rotation.
 */
@Environment(EnvType.CLIENT)
@Mixin(ClientPacketListener.class)
public abstract class TeleportSnapMixin {

    private static final double FAR = 1024.0; // 32 blocks, squared

    @Shadow
    private ClientLevel level;

    /**
     * Runs at RETURN, after the packet's own handling, so the snap only corrects what that
     * handling left too far off.
     */
    @Inject(method = "handleTeleportEntity", at = @At("RETURN"))
    private void iceandfire_fabric$snapFar(ClientboundTeleportEntityPacket packet, CallbackInfo ci) {
        // With no level yet there is nothing to look the entity up in.
        if (level == null) return;
        Entity entity = level.getEntity(packet.id());
        if (entity == null || entity.isLocalInstanceAuthoritative()) return;

        // Squared distances are compared, so no square root is needed; an offset of (30, 0, 15)
        // gives 1125, above 1024, and snaps.
        Vec3 to = packet.change().position();
        if (entity.position().distanceToSqr(to.x, to.y, to.z) > FAR) {
            entity.snapTo(to.x, to.y, to.z, entity.getYRot(), entity.getXRot());
        }
    }
}
