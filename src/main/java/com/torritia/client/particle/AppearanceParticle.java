package com.torritia.client.particle;

import com.torritia.citadel.client.render.CapturedGeometry;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleGroup;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.ParticleGroupRenderState;

/**
 * Particle whose geometry is drawn through its own render group rather than as a billboard quad.
 * A subclass overrides {@link #draw} to render itself (typically a model) into a {@link Buffers} sink.
 *
 * <p>{@link Group#extractRenderState} starts each particle's pose with the camera's rotation, then hands
 * it a {@link VertexConsumer} that captures its vertices into a {@link CapturedGeometry}, which is later
 * submitted as custom geometry through the {@link SubmitNodeCollector}.
 */
public abstract class AppearanceParticle extends Particle {
    public static final ParticleRenderType GROUP = new ParticleRenderType("iceandfire_fabric_appearance", "iceandfire_fabric_appearance");

    protected AppearanceParticle(final ClientLevel level, final double x, final double y, final double z) {
        super(level, x, y, z);
        // Zero gravity stops the particle from gaining downward speed each tick, so it holds its
        // spawn height for its lifetime.
        gravity = 0;
    }

    @Override
    public ParticleRenderType getGroup() {
        return GROUP;
    }

    /**
     * A particle's rendering sink: hands out a {@link VertexConsumer} to write its geometry through for
     * a given {@link RenderType}. The written vertices are captured and submitted per render type.
     */
    public interface Buffers {
        VertexConsumer getBuffer(RenderType type);
    }

    /**
     * Draw this particle into {@code buffers}. The {@link PoseStack} starts rotated by the camera's rotation.
     */
    protected abstract void draw(PoseStack poseStack, Camera camera, float partialTick, Buffers buffers);

    public static class Group extends ParticleGroup<AppearanceParticle> {
        public Group(final ParticleEngine particleEngine) {
            super(particleEngine);
        }

        @Override
        public ParticleGroupRenderState extractRenderState(final Frustum frustum, final Camera camera, final float partialTickTime) {
            // capture every particle's vertices into one geometry buffer per render type, in first-use order
            final List<RenderType> types = new ArrayList<>();
            final List<CapturedGeometry> geometry = new ArrayList<>();
            final Buffers buffers = type -> {
                // types and geometry are parallel lists: the capture at index i belongs to the
                // render type at index i. Every particle asking for an equal type shares that one
                // capture.
                int index = types.indexOf(type);
                if (index < 0) {
                    types.add(type);
                    geometry.add(new CapturedGeometry());
                    index = types.size() - 1;
                }
                return geometry.get(index);
            };

            for (AppearanceParticle particle : particles) {
                // A fresh stack per particle keeps one particle's transforms from carrying into
                // the next.
                final PoseStack poseStack = new PoseStack();
                poseStack.rotate(camera.rotation());
                particle.draw(poseStack, camera, partialTickTime, buffers);
            }
            // Only the captured vertices are kept; drawing into them finishes before submit runs.
            return new State(types, geometry);
        }
    }

    private record State(List<RenderType> types, List<CapturedGeometry> geometry) implements ParticleGroupRenderState {
        @Override
        public void submit(final SubmitNodeCollector collector, final CameraRenderState camera) {
            for (int index = 0; index < types.size(); index++) {
                final CapturedGeometry capture = geometry.get(index);
                // Skips types that were requested but got no vertices, such as when a ghost
                // particle draws nothing outside first person.
                if (!capture.isEmpty()) {
                    // The vertices already carry the camera rotation and particle transforms, so
                    // they are submitted under an identity pose.
                    collector.submitCustomGeometry(new PoseStack(), types.get(index), (pose, buffer) -> capture.replay(buffer));
                }
            }
        }
    }
}
