package com.torritia.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2777;
import net.minecraft.class_634;
import net.minecraft.class_638;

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
@Mixin(class_634.class)
public abstract class TeleportSnapMixin {

    private static final double FAR = 1024.0; // 32 blocks, squared

    @Shadow
    private class_638 field_3699;

    /**
     * Runs at RETURN, after the packet's own handling, so the snap only corrects what that
     * handling left too far off.
     */
    @Inject(method = "handleTeleportEntity", at = @At("RETURN"))
    private void iceandfire_fabric$snapFar(class_2777 packet, CallbackInfo ci) {
        // With no level yet there is nothing to look the entity up in.
        if (field_3699 == null) return;
        class_1297 entity = field_3699.method_8469(packet.method_11916());
        if (entity == null || entity.method_5787()) return;

        // Squared distances are compared, so no square root is needed; an offset of (30, 0, 15)
        // gives 1125, above 1024, and snaps.
        if (entity.method_19538().method_1028(packet.method_11917(), packet.method_11919(), packet.method_11918()) > FAR) {
            entity.method_5808(packet.method_11917(), packet.method_11919(), packet.method_11918(),
                    entity.method_36454(), entity.method_36455());
        }
    }
}
