/*
 * Draws a banner held in a dragon's off hand, attached to the model's BodyUpper cube. The render
 * method returns early unless the off-hand stack is a BannerItem and the cube exists. Otherwise it
 * moves the pose into the cube's frame, offsets, flips and scales it, resolves the item model into
 * a reused render state, submits it, then pops the pose.
 */
package com.torritia.client.render.entity.layer;

import com.torritia.citadel.client.model.AdvancedModelBox;
import com.torritia.citadel.client.model.TabulaModel;
import com.torritia.client.render.BufferSource;
import com.torritia.client.render.entity.IafMobRenderer;
import com.torritia.client.render.entity.IafRenderLayer;
import com.torritia.entity.EntityDragonBase;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the dragon's held banner in the offhand onto the {@code BodyUpper} cube using an item render state.
 */
public class LayerDragonBanner extends IafRenderLayer<EntityDragonBase, TabulaModel> {
	/**
	 * One render state is reused on every call and refilled by updateForLiving before each submit,
	 * rather than allocated per frame.
	 */
	private final ItemStackRenderState itemState = new ItemStackRenderState();

	public LayerDragonBanner(IafMobRenderer<EntityDragonBase, TabulaModel> render) {
		super(render);
	}

	@Override
	public void render(PoseStack stack, BufferSource buffer, int packedLight, EntityDragonBase dragon,
					   float limbSwing, float limbSwingAmount, float partialTicks, float scale, float realYaw, float headPitch) {
		ItemStack stackInHand = dragon.getItemInHand(InteractionHand.OFF_HAND);
		if (stackInHand.isEmpty() || !(stackInHand.getItem() instanceof BannerItem)) {
			return;
		}
		// The lookup is by cube name, so a model without a BodyUpper cube skips the banner instead
		// of failing.
		AdvancedModelBox bodyUpperRenderer = getParentModel().getCube("BodyUpper");
		if (bodyUpperRenderer == null) {
			return;
		}

		// Scale is inversely proportional to render size: a render size of 6 gives 0.5, and 3
		// gives 1.
		float scaleHere = 3F / dragon.getRenderSize();
		stack.pushPose();
		bodyUpperRenderer.translateRotate(stack);
		stack.translate(0.0F, -0.2F, 0.4F);
		// The offset is applied before the 180 degree flip about X, so it is measured along the
		// cube's unflipped axes.
		stack.rotateDegrees(Axis.XP, 180);
		stack.scale(scaleHere, scaleHere, scaleHere);

		Minecraft.getInstance().getItemModelResolver().updateForLiving(itemState, stackInHand,
				ItemDisplayContext.NONE, dragon);
		itemState.submit(stack, buffer.collector(), packedLight, OverlayTexture.NO_OVERLAY, 0);

		// Pairs with pushPose so later layers start from the dragon's own transform.
		stack.popPose();
	}
}
