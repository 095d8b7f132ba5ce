/*
 * Draws a lightning dragon's breath as a bolt from its head to its lightning target, on top of the
 * base dragon rendering. shouldRender keeps the dragon drawn while the bolt could be on screen,
 * even if the body is not. renderExtra builds a fresh bolt every frame, passes it to the
 * renderer's single LightningRender and draws it in world space by cancelling the entity's own
 * translation.
 */
package com.torritia.client.render.entity;

import com.torritia.citadel.client.model.TabulaModel;
import com.torritia.client.particle.LightningBoltData;
import com.torritia.client.particle.LightningRender;
import com.torritia.client.render.BufferSource;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityLightningDragon;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class RenderLightningDragon extends RenderDragonBase {

	/**
	 * One LightningRender per renderer instance, shared by every lightning dragon this renderer
	 * draws.
	 */
	private final LightningRender lightningRender = new LightningRender();

	public RenderLightningDragon(EntityRendererProvider.Context manager, TabulaModel model, int dragonType) {
		super(manager, model, dragonType);
	}

	@Override
	public boolean shouldRender(EntityDragonBase entity, Frustum camera, double camX, double camY, double camZ, float partialTicks) {
		if (super.shouldRender(entity, camera, camX, camY, camZ, partialTicks)) {
			return true;
		}

		// The cast assumes this renderer is only used for EntityLightningDragon; any other dragon
		// would throw ClassCastException here.
		EntityLightningDragon lightningDragon = (EntityLightningDragon) entity;

		if (lightningDragon.hasLightningTarget()) {
			Vec3 head = lightningDragon.getHeadPosition();
			var target = new Vec3(lightningDragon.getLightningTargetX(), lightningDragon.getLightningTargetY(), lightningDragon.getLightningTargetZ());

			// The AABB constructor sorts its corners, so the box spans head to target in any
			// direction, and a visible bolt keeps an off-screen dragon rendered.
			return camera.isVisible(new AABB(head.x, head.y, head.z, target.x, target.y, target.z));
		}

		return false;
	}

	@Override
	protected void renderExtra(EntityDragonBase entity, float partialTicks, PoseStack poseStack, BufferSource source, int light) {
		EntityLightningDragon lightningDragon = (EntityLightningDragon) entity;

		if (lightningDragon.hasLightningTarget()) {
			if (Minecraft.getInstance().player == null) {
				return;
			}

			double dist = Minecraft.getInstance().player.distanceTo(lightningDragon);

			// The cutoff is at least 256 blocks, or the render distance in chunks times 16. For
			// example, 12 chunks gives 192, so 256 applies, while 32 chunks gives 512.
			if (dist > Math.max(256.0F, Minecraft.getInstance().options.getEffectiveRenderDistance() * 16.0F)) {
				return;
			}

			Vec3 head = lightningDragon.getHeadPosition();
			var target = new Vec3(lightningDragon.getLightningTargetX(), lightningDragon.getLightningTargetY(), lightningDragon.getLightningTargetZ());

			// The bolt width grows with dragon scale and stops growing once energyScale reaches 1.
			// Scale 1 gives 0.4 and a size of 0.05*(0.5+0.6)=0.055. Scale 2.5 or more caps at
			// 0.05*2=0.1.
			float energyScale = 0.4F * lightningDragon.getDragonScale();

			LightningBoltData bolt = new LightningBoltData(
					LightningBoltData.BoltRenderInfo.ELECTRICITY,
					head,
					target,
					15
			).size(0.05F * (0.5F + Math.min(energyScale, 1) * 1.5F)).lifespan(4).spawn(LightningBoltData.SpawnFunction.NO_DELAY);

			lightningRender.update(null, bolt, partialTicks);

			poseStack.pushPose();
			// The bolt's head and target are world positions, while the pose stack here is
			// relative to the entity's interpolated position. Subtracting that position places the
			// bolt at its world coordinates.
			poseStack.translate(
					-Mth.lerp(partialTicks, entity.xOld, entity.getX()),
					-Mth.lerp(partialTicks, entity.yOld, entity.getY()),
					-Mth.lerp(partialTicks, entity.zOld, entity.getZ())
			);
			lightningRender.render(partialTicks, poseStack, source);
			poseStack.popPose();
		}
	}

}
