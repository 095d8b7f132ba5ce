// Stand-in for Minecraft's RenderPipelines (host API, plain; not the real game).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("pipeline/gui_textured");
    public static final RenderPipeline ENTITY_CUTOUT = new RenderPipeline("pipeline/entity_cutout");

    private RenderPipelines() {
    }
}
