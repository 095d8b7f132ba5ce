/*
 * Draws a biped mob's held items at its hands unless the public hidden flag is set. The render
 * method picks which stack goes to which side from the mob's main arm. The renderArm method then
 * moves the pose into that hand's frame, rotates and offsets it, draws through IafItemRender, and
 * restores the pose.
 */
package com.torritia.client.render.entity.layer;

import com.torritia.client.model.ModelBipedBase;
import com.torritia.client.render.BufferSource;
import com.torritia.client.render.IafItemRender;
import com.torritia.client.render.entity.IafMobRenderer;
import com.torritia.client.render.entity.IafRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the mob's held items in the third-person rig positions using the {@link IafItemRender} renderer.
 */
public class LayerHeldItem<T extends LivingEntity, M extends ModelBipedBase<T>> extends IafRenderLayer<T, M> {
	/**
	 * When true, render draws nothing for either hand.
	 */
	public boolean hidden;

	public LayerHeldItem(IafMobRenderer<T, M> render) {
		super(render);
	}

	@Override
	public void render(PoseStack stack, BufferSource buffer, int packedLight, T living,
					   float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float realYaw, float headPitch) {
		if (hidden) return;

		// For a right-handed mob the main-hand item lands in offHand and is drawn on the right
		// arm. For a left-handed mob it lands in mainHand and is drawn on the left. Either way the
		// main-hand item ends up on the mob's main arm.
		boolean right = living.getMainArm() == HumanoidArm.RIGHT;
		ItemStack mainHand = right ? living.getOffhandItem() : living.getMainHandItem();
		ItemStack offHand = right ? living.getMainHandItem() : living.getOffhandItem();

		renderArm(living, offHand, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, HumanoidArm.RIGHT, stack, buffer, packedLight);
		renderArm(living, mainHand, ItemDisplayContext.THIRD_PERSON_LEFT_HAND, HumanoidArm.LEFT, stack, buffer, packedLight);
	}

	private void renderArm(T living, ItemStack itemStack, ItemDisplayContext transformType, HumanoidArm side,
						   PoseStack stack, BufferSource buffer, int packedLight) {
		// An empty stack returns before pushPose, so the pose stack is left untouched.
		if (itemStack.isEmpty()) return;
		stack.pushPose();
		getParentModel().translateToHand(side, stack);
		stack.rotateDegrees(Axis.XP, -90.0F);
		stack.rotateDegrees(Axis.YP, 180.0F);
		boolean left = side == HumanoidArm.LEFT;
		// The X offset mirrors by side: left gives -1/16 (-0.0625) and right gives +0.0625. Y and
		// Z are the same for both hands.
		stack.translate((left ? -1 : 1) / 16.0F, 0.125F, -0.625F);
		IafItemRender.render(itemStack, transformType, packedLight, stack, buffer, living);
		// Pops the push from this call so the second hand starts from the body transform again.
		stack.popPose();
	}
}
