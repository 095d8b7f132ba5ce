// Stand-in for Minecraft's SubmitNodeCollector (host API, plain; not the real game).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Where renderers hand in what they want drawn this frame, in draw orders; the stand-in's
 * collectors draw nothing.
 */
public interface SubmitNodeCollector extends OrderedSubmitNodeCollector {
    OrderedSubmitNodeCollector order(int order);

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    /** Draws a group of particles prepared for this frame. */
    interface ParticleGroupRenderer {
    }
}
