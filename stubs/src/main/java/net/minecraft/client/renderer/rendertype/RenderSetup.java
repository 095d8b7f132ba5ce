// Stand-in for Minecraft's RenderSetup (host API, plain; not the real game).
package net.minecraft.client.renderer.rendertype;

import java.util.Map;
import net.minecraft.resources.Identifier;

/** What a render type binds: its textures by sampler name. */
public final class RenderSetup {
    private final Map<String, TextureBinding> textures;

    public RenderSetup(Map<String, TextureBinding> textures) {
        this.textures = Map.copyOf(textures);
    }

    public record TextureBinding(Identifier location) {
    }
}
