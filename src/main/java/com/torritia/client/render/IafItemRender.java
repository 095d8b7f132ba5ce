package com.torritia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Draws an item the same way wherever one is drawn.
 */
public final class IafItemRender {

	private IafItemRender() {}

	/** Draws an item that no entity holds. */
	public static void render(ItemStack stack, ItemDisplayContext context, int light, PoseStack pose,
			BufferSource buffers) {
		render(stack, context, light, pose, buffers, null);
	}

	/** Draws an item, as held by the given entity when there is one. */
	public static void render(ItemStack stack, ItemDisplayContext context, int light, PoseStack pose,
			BufferSource buffers, @Nullable LivingEntity holder) {
		// An empty stack draws nothing and never reaches the model resolver.
		if (stack.isEmpty()) {
			return;
		}
		// A fresh state per call, so nothing carries over between draws.
		ItemStackRenderState state = new ItemStackRenderState();
		// With a holder, the model is resolved for that living entity. Without one, it is resolved
		// against the current client level, with a null owner and 0 as the last argument.
		if (holder != null) {
			Minecraft.getInstance().getItemModelResolver().updateForLiving(state, stack, context, holder);
		} else {
			Minecraft.getInstance().getItemModelResolver().updateForTopItem(state, stack, context,
					Minecraft.getInstance().level, null, 0);
		}
		state.submit(pose, buffers.collector(), light, OverlayTexture.NO_OVERLAY, 0);
	}
}
