// Stand-in for Minecraft's TextureAtlas (host API, plain; not the real game).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

/** Sprites stitched into one texture; the stand-in makes a sprite for each name asked for. */
public class TextureAtlas extends AbstractTexture {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    private final Identifier location;
    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(Identifier location) {
        this.location = location;
    }

    public Identifier location() {
        return location;
    }

    public TextureAtlasSprite getSprite(Identifier name) {
        return sprites.computeIfAbsent(name, n -> new TextureAtlasSprite(location, n));
    }
}
