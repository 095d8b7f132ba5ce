// Stand-in for Minecraft's AtlasManager (host API, plain; not the real game).
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;

/** The game's texture atlases by id. */
public class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases = new HashMap<>();

    public TextureAtlas getAtlasOrThrow(Identifier id) {
        return atlases.computeIfAbsent(id, TextureAtlas::new);
    }
}
