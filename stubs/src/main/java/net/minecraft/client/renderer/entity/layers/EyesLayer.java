// Stand-in for Minecraft's EyesLayer (host API, plain; not the real game).
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;

/** Draws the model again, full-bright, with the layer's own render type. */
public abstract class EyesLayer<S extends EntityRenderState, M extends EntityModel<S>> extends RenderLayer<S, M> {
    protected EyesLayer(RenderLayerParent<S, M> renderer) {
        super(renderer);
    }

    public abstract RenderType renderType();

    /** Submits the parent model full-bright in {@link #renderType()}; the stand-in draws nothing. */
    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, S state, float yRot, float xRot) {
    }
}
