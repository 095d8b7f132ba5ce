package com.torritia.client.render;

import com.torritia.citadel.client.render.CapturedGeometry;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/**
 * Captured stand-in for a Minecraft {@code MultiBufferSource.BufferSource}.
 *
 * <p>Each {@link #getBuffer} hands out a capturing consumer per render type; {@link #flush} replays
 * the captured geometry into the real collector via
 * {@link SubmitNodeCollector#submitCustomGeometry}.</p>
 */
public final class BufferSource {
    /**
     * Every captured buffer is replayed into this collector on flush, and other entities are
     * submitted to it directly.
     */
    private final SubmitNodeCollector collector;
    /**
     * Insertion order makes flush submit render types in the order they were first requested.
     */
    private final Map<RenderType, CapturedGeometry> buffers = new LinkedHashMap<>();
    @Nullable
    private CameraRenderState camera;

    public BufferSource(SubmitNodeCollector collector) {
        this.collector = collector;
    }

    public SubmitNodeCollector collector() {
        return collector;
    }

    public BufferSource withCamera(@Nullable CameraRenderState camera) {
        this.camera = camera;
        return this;
    }

    @Nullable
    public CameraRenderState camera() {
        return camera;
    }

    /** Submits another entity's render state to the collector; does nothing without a camera. */
    public void renderEntity(Entity entity, float partialTicks, PoseStack poseStack, int light) {
        // Without a camera the entity is skipped entirely, not drawn in a reduced way.
        if (camera == null) {
            return;
        }
        EntityRenderer<Entity, EntityRenderState> renderer = Minecraft.getInstance()
                .getEntityRenderDispatcher().getRenderer(entity);
        EntityRenderState state = renderer.createRenderState(entity, partialTicks);
        // The caller's light value replaces the light the renderer computed for the state.
        state.lightCoords = light;
        renderer.submit(state, poseStack, collector, camera);
    }

    public VertexConsumer getBuffer(RenderType type) {
        // Repeated calls for one type return the same capture, so vertices accumulate until flush.
        return buffers.computeIfAbsent(type, t -> new CapturedGeometry());
    }

    /** Replays all non-empty captured geometry into the collector and clears buffers. */
    public void flush() {
        // One fresh identity pose is shared by every submission in this flush.
        PoseStack identity = new PoseStack();
        for (Map.Entry<RenderType, CapturedGeometry> entry : buffers.entrySet()) {
            CapturedGeometry geometry = entry.getValue();
            if (!geometry.isEmpty()) {
                collector.submitCustomGeometry(identity, entry.getKey(), (pose, buffer) -> geometry.replay(buffer));
            }
        }
        // Each submitted callback keeps its own geometry reference, so clearing the map leaves
        // them intact; later requests start new captures.
        buffers.clear();
    }
}
