package com.torritia.citadel.client.render;

import com.torritia.citadel.client.model.basic.BasicEntityModel;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Submits {@link com.torritia.citadel.client.model.basic.BasicEntityModel}s and other raw geometry
 * through {@link SubmitNodeCollector#submitCustomGeometry}.
 *
 * Geometry is first recorded into a {@link CapturedGeometry} and then replayed into the target
 * vertex consumer when the submission is drawn.
 */
public final class ModelRendering {

	private ModelRendering() {}

	/**
	 * The current fraction of a tick between the previous and current game tick, for renderers
	 * that draw outside the entity-state pipeline.
	 */
	public static float partialTick() {
		return Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
	}

	/**
	 * Submits a {@link BasicEntityModel} with the given light, overlay and color. The model is
	 * drawn with the transforms already applied to the pose stack.
	 */
	public static void submit(
		BasicEntityModel<?> model,
		PoseStack poseStack,
		SubmitNodeCollector collector,
		RenderType renderType,
		int light,
		int overlay,
		int color
	) {
		// Light, overlay and color are captured now and used when the drawer records the model.
		submit(poseStack, collector, renderType, (stack, buffer) -> model.renderToBuffer(stack, buffer, light, overlay, color));
	}

	/**
	 * Submits raw geometry: {@code drawer} records its shapes, and the submission replays them
	 * into the buffer for {@code renderType}. Nothing is submitted when no geometry was recorded.
	 */
	public static void submit(PoseStack poseStack, SubmitNodeCollector collector, RenderType renderType, Drawer drawer) {
		// The drawer runs right away against the caller's pose stack, so its transforms are baked
		// into the recorded vertices before this method returns.
		CapturedGeometry captured = new CapturedGeometry();
		drawer.draw(poseStack, captured);
		// If nothing was recorded, nothing is submitted to the collector.
		if (captured.isEmpty()) return;

		// A fresh stack is passed because the replay ignores the pose it is given. Transforms were
		// already applied while recording.
		PoseStack identity = new PoseStack();
		collector.submitCustomGeometry(identity, renderType, (pose, buffer) -> captured.replay(buffer));
	}

	/** {@link Drawer} with the pose stack unused. */
	public static void submit(PoseStack poseStack, SubmitNodeCollector collector, RenderType renderType, Consumer<CapturedGeometry> drawer) {
		// Adapts a plain consumer to Drawer. The stack is dropped, so any recorded geometry gets
		// no transform from it.
		submit(poseStack, collector, renderType, (stack, buffer) -> drawer.accept(buffer));
	}

	/**
	 * Records geometry into {@code buffer} using the transforms carried by {@code poseStack}.
	 */
	@FunctionalInterface
	public interface Drawer {
		void draw(PoseStack poseStack, CapturedGeometry buffer);
	}
}
