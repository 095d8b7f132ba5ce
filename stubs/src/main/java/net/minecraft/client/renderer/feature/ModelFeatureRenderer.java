// Stand-in for Minecraft's ModelFeatureRenderer (host API, plain; not the real game).
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;

/** Draws submitted models; the stand-in keeps only its nested crumbling-overlay type. */
public class ModelFeatureRenderer {
    /** The block-breaking cracks drawn over a model: the break stage and the pose it is drawn in. */
    public record CrumblingOverlay(int progress, PoseStack.Pose cameraPose) {
    }
}
