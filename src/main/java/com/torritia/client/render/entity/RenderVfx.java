/*
 * Draws a visual-effect entity as translucent emissive geometry, choosing one of six shapes from
 * the kind number the entity reports. Each frame, extractRenderState copies the entity's
 * parameters and a sub-tick age into a State. Then submit pushes a pose, sends that State to the
 * matching shape method, pops the pose and flushes the buffer wrapper. The shape methods turn age,
 * charge and life into alpha and scale, and emit two-sided quads through flat, quadXZ or direct
 * vertex calls. These all share argb and vertex for color and lighting.
 */
package com.torritia.client.render.entity;

import com.torritia.client.render.BufferSource;
import com.torritia.entity.EntityVfx;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public class RenderVfx extends EntityRenderer<EntityVfx, RenderVfx.State> {

	private static final Identifier RING = tex("telegraph_ring");
	private static final Identifier FILL = tex("telegraph_fill");
	private static final Identifier LANE = tex("telegraph_line");
	private static final Identifier WAVE = tex("wave");
	private static final Identifier BEAM = tex("beam");
	private static final Identifier STREAM = tex("stream");
	/**
	 * Picked by style through floorMod, so any style value, negative ones included, maps to an
	 * entry; style 7 gives index 2 and style -1 gives index 4.
	 */
	private static final Identifier[] RUNES = {
		tex("rune_frost"), tex("rune_dread"), tex("rune_storm"),
		tex("rune_flame"), tex("rune_life")
	};

	/**
	 * One packed light value given to every vertex, so brightness never depends on the light
	 * around the entity.
	 */
	private static final int LIGHT = 0x00F000F0;

	/**
	 * Per-frame snapshot read by the shape methods. Kind picks the shape, and style picks a rune.
	 * Length means a distance for lane, beam and stream but a height offset for rune and wave.
	 */
	public static class State extends EntityRenderState {
		int kind;
		int style;
		int color;
		float size;
		float length;
		int charge;
		int life;
		float spin;
		float age;
		float yaw;
		float pitch;
	}

	public RenderVfx(EntityRendererProvider.Context context) {
		super(context);
		// Zero radius, so no ground shadow is drawn under the effect.
		this.shadowRadius = 0.0F;
	}

	private static Identifier tex(String name) {
		return Identifier.parse("iceandfire_fabric:textures/vfx/" + name + ".png");
	}

	@Override
	public State createRenderState() {
		return new State();
	}

	@Override
	public void extractRenderState(EntityVfx entity, State state, float partialTicks) {
		super.extractRenderState(entity, state, partialTicks);
		state.kind = entity.getKind();
		state.style = entity.getStyle();
		state.color = entity.getColor();
		state.size = entity.getSize();
		state.length = entity.getLength();
		state.charge = entity.getCharge();
		state.life = entity.getLife();
		state.spin = entity.getSpin();
		// Fractional age keeps animation smooth between ticks; tickCount 10 with partialTicks 0.25
		// gives 10.25.
		state.age = entity.tickCount + partialTicks;
		state.yaw = entity.getYRot();
		state.pitch = entity.getXRot();
	}

	@Override
	protected boolean affectedByCulling(EntityVfx entity) {
		// The culling check always returns false here.
		return false;
	}

	@Override
	public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
		// A fresh wrapper per call; it is flushed only after the pose is popped.
		BufferSource buffers = new BufferSource(collector).withCamera(camera);
		// Push and pop around the dispatch keep the rotations made by lane, beam and stream from
		// leaking out. An unknown kind draws nothing.
		poseStack.pushPose();
		switch (state.kind) {
			case 0 -> circle(state, poseStack, buffers);
			case 1 -> lane(state, poseStack, buffers);
			case 2 -> rune(state, poseStack, buffers);
			case 3 -> wave(state, poseStack, buffers);
			case 4 -> beam(state, poseStack, buffers);
			case 5 -> stream(state, poseStack, buffers);
			default -> {
			}
		}
		poseStack.popPose();
		buffers.flush();
	}

	// circular warning area: flat ring during the charge, then a filled,
	// fading disc once the effect fires
	private static void circle(State state, PoseStack poseStack, BufferSource buffers) {
		// Example: charge 20 and age 5 give progress 0.25 and after -15. That takes the charging
		// branch, with the fill disc at a quarter of full size.
		float progress = Mth.clamp(state.age / state.charge, 0.0F, 1.0F);
		float after = state.age - state.charge;
		float pulse = 0.65F + 0.25F * Mth.sin(state.age * 0.7F);
		if (after < 0.0F) {
			// Ring alpha pulses between 0.4 and 0.9 and the ring turns 0.6 degrees per tick.
			flat(buffers.getBuffer(RenderTypes.entityTranslucentEmissive(RING)), poseStack,
				state.size, 0.06F, state.color, pulse, state.age * 0.6F);
			flat(buffers.getBuffer(RenderTypes.entityTranslucentEmissive(FILL)), poseStack,
				state.size * progress, 0.05F, state.color, 0.55F, 0.0F);
		} else {
			// Math.max(1, ...) keeps the divisor positive when life is not above charge. Example:
			// life 40, charge 20, age 30 give after 10, fade 0.5, and a ring scaled to 1.075 times
			// size.
			float fade = 1.0F - Mth.clamp(after / Math.max(1, state.life - state.charge), 0.0F, 1.0F);
			flat(buffers.getBuffer(RenderTypes.entityTranslucentEmissive(FILL)), poseStack,
				state.size, 0.05F, state.color, 0.95F * fade, 0.0F);
			flat(buffers.getBuffer(RenderTypes.entityTranslucentEmissive(RING)), poseStack,
				state.size * (1.0F + 0.15F * (1.0F - fade)), 0.06F, state.color, fade, 0.0F);
		}
	}

	// line of warning quads filling forward along +Z
	private static void lane(State state, PoseStack poseStack, BufferSource buffers) {
		float progress = Mth.clamp(state.age / state.charge, 0.0F, 1.0F);
		float after = state.age - state.charge;
		float fade = after < 0.0F ? 1.0F
			: 1.0F - Mth.clamp(after / Math.max(1, state.life - state.charge), 0.0F, 1.0F);
		// Negative yaw turns the local +Z axis toward the entity's facing.
		poseStack.rotateDegrees(Axis.YP, -state.yaw);
		VertexConsumer buffer = buffers.getBuffer(RenderTypes.entityTranslucentEmissive(LANE));
		float half = state.size / 2.0F;
		// Tiles are four sizes long, and v1 crops the texture on the last partial tile. With
		// length 10 and size 1, the tiles are 0-4, 4-8 and 8-10, and the last one runs v from 1
		// down to 0.5.
		float tile = state.size * 4.0F;
		float pulse = 0.55F + 0.25F * Mth.sin(state.age * 0.8F);
		for (float z = 0.0F; z < state.length; z += tile) {
			float end = Math.min(state.length, z + tile);
			float v1 = 1.0F - (end - z) / tile;
			quadXZ(buffer, poseStack, -half, z, half, end, 0.06F, 0, 1, 1, v1,
				state.color, pulse * fade);
		}
		// charge channel growing along the lane
		float filled = state.length * (after < 0.0F ? progress : 1.0F);
		VertexConsumer fill = buffers.getBuffer(RenderTypes.entityTranslucentEmissive(FILL));
		// Sampling only the middle tenth of the texture stretches a near-uniform patch. A height
		// of 0.07 sits just above the lane tiles at 0.06.
		quadXZ(fill, poseStack, -half * 0.9F, 0.0F, half * 0.9F, filled, 0.07F, 0.45F, 0.45F, 0.55F, 0.55F,
			state.color, 0.6F * fade);
	}

	// magic circle that fades in, holds, then out
	private static void rune(State state, PoseStack poseStack, BufferSource buffers) {
		// Fades in over the first 8 ticks and out over the last 8; life 40 at age 4 gives alpha
		// 0.5.
		float alpha = Mth.clamp(state.age / 8.0F, 0.0F, 1.0F)
			* Mth.clamp((state.life - state.age) / 8.0F, 0.0F, 1.0F);
		Identifier texture = RUNES[Math.floorMod(state.style, RUNES.length)];
		VertexConsumer buffer = buffers.getBuffer(RenderTypes.entityTranslucentEmissive(texture));
		float grow = Mth.clamp(state.age / 6.0F, 0.0F, 1.0F);
		// Ease-out curve: a linear 0.5 becomes 0.75, so the circle grows quickly and then settles.
		grow = 1.0F - (1.0F - grow) * (1.0F - grow);
		float lift = state.length;
		flat(buffer, poseStack, state.size * grow, 0.08F + lift, state.color, alpha * 0.95F,
			state.age * state.spin);
		flat(buffer, poseStack, state.size * 0.55F * grow, 0.1F + lift, state.color, alpha * 0.8F,
			-state.age * state.spin * 1.6F);
	}

	// expanding shockwave ring
	private static void wave(State state, PoseStack poseStack, BufferSource buffers) {
		float t = Mth.clamp(state.age / state.life, 0.0F, 1.0F);
		// Exponent 0.6 makes the ring spread fast and then slow; t 0.5 gives about 0.66 of size
		// while alpha falls linearly to zero.
		float radius = state.size * (float) Math.pow(t, 0.6);
		flat(buffers.getBuffer(RenderTypes.entityTranslucentEmissive(WAVE)), poseStack,
			radius, 0.12F + state.length, state.color, 1.0F - t, 0.0F);
	}

	// four spinning vertical planes forming a beam
	private static void beam(State state, PoseStack poseStack, BufferSource buffers) {
		float alpha = Mth.clamp(state.age / 6.0F, 0.0F, 1.0F)
			* Mth.clamp((state.life - state.age) / 6.0F, 0.0F, 1.0F);
		VertexConsumer buffer = buffers.getBuffer(RenderTypes.entityTranslucentEmissive(BEAM));
		// The whole beam turns 3 degrees per tick, and its half-width pulses between 0.7 and 1.0
		// times size.
		poseStack.rotateDegrees(Axis.YP, state.age * 3.0F);
		float r = state.size * (0.85F + 0.15F * Mth.sin(state.age * 0.5F));
		// Four planes 45 degrees apart, each 2r wide and length tall, form an eight-pointed star
		// when seen from above.
		for (int k = 0; k < 4; k++) {
			poseStack.pushPose();
			poseStack.rotateDegrees(Axis.YP, 45.0F * k);
			Matrix4f m = poseStack.last().pose();
			int[] c = argb(state.color, alpha * 0.8F);
			// front face
			vertex(buffer, m, -r, 0.0F, 0.0F, c, 0.0F, 1.0F, 0, 0, 1);
			vertex(buffer, m, r, 0.0F, 0.0F, c, 1.0F, 1.0F, 0, 0, 1);
			vertex(buffer, m, r, state.length, 0.0F, c, 1.0F, 0.0F, 0, 0, 1);
			vertex(buffer, m, -r, state.length, 0.0F, c, 0.0F, 0.0F, 0, 0, 1);
			// back face (same quad, opposite winding: keeps it visible from
			// either side)
			vertex(buffer, m, -r, state.length, 0.0F, c, 0.0F, 0.0F, 0, 0, -1);
			vertex(buffer, m, r, state.length, 0.0F, c, 1.0F, 0.0F, 0, 0, -1);
			vertex(buffer, m, r, 0.0F, 0.0F, c, 1.0F, 1.0F, 0, 0, -1);
			vertex(buffer, m, -r, 0.0F, 0.0F, c, 0.0F, 1.0F, 0, 0, -1);
			poseStack.popPose();
		}
	}

	// tapered stream along the entity's facing: three crossed scrolling
	// ribbons wrapped in a tube skin
	private static void stream(State state, PoseStack poseStack, BufferSource buffers) {
		// Fades in over 4 ticks and out over the last 6, with a flicker factor between 0.6 and
		// 1.0.
		float alpha = Mth.clamp(state.age / 4.0F, 0.0F, 1.0F)
			* Mth.clamp((state.life - state.age) / 6.0F, 0.0F, 1.0F)
			* (0.8F + 0.2F * Mth.sin(state.age * 1.7F));
		// Skips nearly invisible or very short streams; length is a divisor in the width taper
		// below.
		if (alpha <= 0.01F || state.length <= 0.1F) {
			return;
		}
		VertexConsumer buffer = buffers.getBuffer(RenderTypes.entityTranslucentEmissive(STREAM));
		// orient the stream along the entity's yaw and pitch
		poseStack.rotateDegrees(Axis.YP, -state.yaw);
		poseStack.rotateDegrees(Axis.XP, state.pitch);
		// Width tapers from a quarter of size at the origin to 0.55 of size at the far end.
		float near = state.size / 4.0F;
		float far = state.size * 0.55F;
		float seg = state.size * 1.5F;
		// Segments scroll forward by 0.15 seg per tick and wrap every seg. Example: seg 1.5 at age
		// 10 gives shift 0.75, so the first segment starts at -0.75 and is clipped to 0-0.75 with
		// v0 0.5.
		float shift = (state.age * 0.15F * seg) % seg;
		// three crossed ribbons
		int[] c = argb(state.color, alpha * 0.85F);
		for (int k = 0; k < 3; k++) {
			poseStack.pushPose();
			// Three ribbons at 60-degree steps about the stream axis.
			poseStack.rotateDegrees(Axis.ZP, 60.0F * k);
			Matrix4f m = poseStack.last().pose();
			for (float z = shift - seg; z < state.length; z += seg) {
				float a0 = Math.max(0.0F, z);
				float a1 = Math.min(state.length, z + seg);
				// Clipping can leave a segment empty at either end; those are skipped.
				if (a1 <= a0) {
					continue;
				}
				// Width at each end of a segment is interpolated along the length, so adjacent
				// segments meet without steps.
				float w0 = near + (far - near) * a0 / state.length;
				float w1 = near + (far - near) * a1 / state.length;
				float v0 = (a0 - z) / seg;
				float v1 = (a1 - z) / seg;
				vertex(buffer, m, -w0, 0.0F, a0, c, 0.0F, v0, 0, 1, 0);
				vertex(buffer, m, -w1, 0.0F, a1, c, 0.0F, v1, 0, 1, 0);
				vertex(buffer, m, w1, 0.0F, a1, c, 1.0F, v1, 0, 1, 0);
				vertex(buffer, m, w0, 0.0F, a0, c, 1.0F, v0, 0, 1, 0);
				vertex(buffer, m, w0, 0.0F, a0, c, 1.0F, v0, 0, -1, 0);
				vertex(buffer, m, w1, 0.0F, a1, c, 1.0F, v1, 0, -1, 0);
				vertex(buffer, m, -w1, 0.0F, a1, c, 0.0F, v1, 0, -1, 0);
				vertex(buffer, m, -w0, 0.0F, a0, c, 0.0F, v0, 0, -1, 0);
			}
			poseStack.popPose();
		}
		// ten-sided tube skin around the ribbons
		int[] skin = argb(state.color, alpha * 0.7F);
		// Only yaw and pitch apply here, because each ribbon's rotation was popped.
		Matrix4f m = poseStack.last().pose();
		int sides = 10;
		for (float z = shift - seg; z < state.length; z += seg) {
			float a0 = Math.max(0.0F, z);
			float a1 = Math.min(state.length, z + seg);
			if (a1 <= a0) {
				continue;
			}
			float w0 = near + (far - near) * a0 / state.length;
			float w1 = near + (far - near) * a1 / state.length;
			float v0 = (a0 - z) / seg;
			float v1 = (a1 - z) / seg;
			// Ten slices around the tube. Each slice quad is emitted twice with opposite normals,
			// so the skin shows from inside and outside.
			for (int k = 0; k < sides; k++) {
				float t0 = (float) (Math.PI * 2.0 * k / sides);
				float t1 = (float) (Math.PI * 2.0 * (k + 1) / sides);
				float c0 = Mth.cos(t0), s0 = Mth.sin(t0);
				float c1 = Mth.cos(t1), s1 = Mth.sin(t1);
				float u0 = (float) k / sides;
				float u1 = (float) (k + 1) / sides;
				vertex(buffer, m, c0 * w0, s0 * w0, a0, skin, u0, v0, c0, s0, 0);
				vertex(buffer, m, c0 * w1, s0 * w1, a1, skin, u0, v1, c0, s0, 0);
				vertex(buffer, m, c1 * w1, s1 * w1, a1, skin, u1, v1, c1, s1, 0);
				vertex(buffer, m, c1 * w0, s1 * w0, a0, skin, u1, v0, c1, s1, 0);
				vertex(buffer, m, c1 * w0, s1 * w0, a0, skin, u1, v0, -c1, -s1, 0);
				vertex(buffer, m, c1 * w1, s1 * w1, a1, skin, u1, v1, -c1, -s1, 0);
				vertex(buffer, m, c0 * w1, s0 * w1, a1, skin, u0, v1, -c0, -s0, 0);
				vertex(buffer, m, c0 * w0, s0 * w0, a0, skin, u0, v0, -c0, -s0, 0);
			}
		}
	}

	// horizontal two-sided quad of the given radius
	private static void flat(VertexConsumer buffer, PoseStack poseStack, float radius, float y,
							 int color, float alpha, float turn) {
		// Skips quads too small or too faint to matter, which saves pushing a pose for nothing.
		if (radius <= 0.01F || alpha <= 0.01F) {
			return;
		}
		poseStack.pushPose();
		poseStack.rotateDegrees(Axis.YP, turn);
		// Spans -radius to radius, so the shape is a square whose half-side is radius; round
		// outlines come from the texture.
		quadXZ(buffer, poseStack, -radius, -radius, radius, radius, y, 0.0F, 0.0F, 1.0F, 1.0F,
			color, alpha);
		poseStack.popPose();
	}

	private static void quadXZ(VertexConsumer buffer, PoseStack poseStack, float x0, float z0,
							   float x1, float z1, float y, float u0, float v0, float u1, float v1,
							   int color, float alpha) {
		Matrix4f m = poseStack.last().pose();
		int[] c = argb(color, alpha);
		// top face
		vertex(buffer, m, x0, y, z0, c, u0, v0, 0, 1, 0);
		vertex(buffer, m, x0, y, z1, c, u0, v1, 0, 1, 0);
		vertex(buffer, m, x1, y, z1, c, u1, v1, 0, 1, 0);
		vertex(buffer, m, x1, y, z0, c, u1, v0, 0, 1, 0);
		// bottom face (reversed winding)
		vertex(buffer, m, x1, y, z0, c, u1, v0, 0, -1, 0);
		vertex(buffer, m, x1, y, z1, c, u1, v1, 0, -1, 0);
		vertex(buffer, m, x0, y, z1, c, u0, v1, 0, -1, 0);
		vertex(buffer, m, x0, y, z0, c, u0, v0, 0, -1, 0);
	}

	private static int[] argb(int color, float alpha) {
		// Scales the color's own alpha byte: byte 255 at alpha 0.5 gives 127, and a zero alpha
		// byte stays invisible at any alpha.
		int a = (int) (Mth.clamp(alpha, 0.0F, 1.0F) * ((color >>> 24) & 0xFF));
		// Order is red, green, blue, alpha, which is how vertex reads the array.
		return new int[] {
			(color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, a
		};
	}

	private static void vertex(VertexConsumer buffer, Matrix4f m, float x, float y, float z,
							   int[] c, float u, float v, float nx, float ny, float nz) {
		// Every vertex gets no overlay, the fixed LIGHT value and the given normal.
		buffer.addVertex(m, x, y, z)
			.setColor(c[0], c[1], c[2], c[3])
			.setUv(u, v)
			.setOverlay(OverlayTexture.NO_OVERLAY)
			.setLight(LIGHT)
			.setNormal(nx, ny, nz);
	}
}
