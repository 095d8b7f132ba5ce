// Stand-in for Minecraft's RenderTypes (host API, plain; not the real game).
package net.minecraft.client.renderer.rendertype;

import java.util.Map;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType lightning() {
        return new RenderType("lightning", new RenderSetup(Map.of()));
    }

    public static RenderType crumbling(Identifier texture) {
        return new RenderType("crumbling", new RenderSetup(Map.of("Sampler0", new RenderSetup.TextureBinding(texture))));
    }

    public static RenderType eyes(Identifier texture) {
        return new RenderType("eyes", new RenderSetup(Map.of("Sampler0", new RenderSetup.TextureBinding(texture))));
    }
}
