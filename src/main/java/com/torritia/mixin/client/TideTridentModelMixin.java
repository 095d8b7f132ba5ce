/*
 * Swaps the model used for one item at the start of item rendering. For the Tide Trident in three
 * listed display contexts, it renders again with a model looked up by the TIDE_TRIDENT_INVENTORY
 * key through the shadowed method_23179, then cancels the original call. Any other item, context,
 * or lookup outcome falls through to normal rendering with the model it was given.
 */
package com.torritia.mixin.client;

import com.torritia.client.render.item.IafItemProperties;
import com.torritia.item.IafItemRegistry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * In the selected display contexts the Tide Trident is rendered with its flat inventory model
 * ({@link IafItemProperties#TIDE_TRIDENT_INVENTORY}) instead of the given model.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_918.class)
public abstract class TideTridentModelMixin {

    /**
     * Shadowed so the injector can issue a render call with a different model; its parameter list
     * matches the injected render method one to one.
     */
    @Shadow
    public abstract void method_23179(class_1799 itemStack, class_811 ctx, boolean leftHand,
                                      class_4587 poseStack, class_4597 bufferSource, int light, int overlay,
                                      class_1087 model);

    @Inject(method = "render(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;IILnet/minecraft/client/resources/model/BakedModel;)V",
            at = @At("HEAD"), cancellable = true)
    private void iceandfire_fabric$flatTideTrident(class_1799 stack, class_811 ctx, boolean leftHand,
                                                   class_4587 poseStack, class_4597 bufferSource, int light, int overlay,
                                                   class_1087 model, CallbackInfo ci) {
        // Only these display contexts get the flat mesh.
        if (ctx != class_811.field_4317
                && ctx != class_811.field_4318
                && ctx != class_811.field_4319) {
            return;
        }
        // Checked after the context, so non-matching contexts never touch the stack.
        if (!stack.method_31574(IafItemRegistry.TIDE_TRIDENT)) {
            return;
        }

        // The lookup happens on every matching call, so the result follows whatever the client
        // currently holds for that key.
        class_1087 flat = class_310.method_1551().method_1554()
                .getModel(IafItemProperties.TIDE_TRIDENT_INVENTORY);
        // A null result means there is no flat model to use. If method_23179 re-enters this
        // injector, model already equals flat on that pass, so it returns here and no endless
        // recursion occurs.
        if (flat == model || flat == null) {
            return;
        }
        method_23179(stack, ctx, leftHand, poseStack, bufferSource, light, overlay, flat);
        // Without the cancel, the original call would also draw the item with the given model, so
        // it would appear twice.
        ci.cancel();
    }
}
