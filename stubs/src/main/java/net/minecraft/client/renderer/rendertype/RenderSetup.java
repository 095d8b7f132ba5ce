// Stand-in for Minecraft's RenderSetup (host API, plain; not the real game).
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

/** What a render type binds: its textures by sampler name. */
public class RenderSetup {
    private final Map<String, TextureBinding> textures;

    public RenderSetup(Map<String, TextureBinding> textures) {
        this.textures = Map.copyOf(textures);
    }

    public static RenderSetupBuilder builder(RenderPipeline pipeline) {
        return new RenderSetupBuilder();
    }

    public record TextureBinding(Identifier location) {
    }

    /** Builds a setup; only the textures are kept, as the stand-in draws nothing. */
    public static final class RenderSetupBuilder {
        private final Map<String, TextureBinding> textures = new LinkedHashMap<>();

        public RenderSetupBuilder withTexture(String sampler, Identifier texture) {
            textures.put(sampler, new TextureBinding(texture));
            return this;
        }

        public RenderSetupBuilder useLightmap() {
            return this;
        }

        public RenderSetupBuilder useOverlay() {
            return this;
        }

        public RenderSetupBuilder setTextureTransform(TextureTransform transform) {
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(textures);
        }
    }
}
