// Stand-in for Minecraft's TextureManager (host API, plain; not the real game).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

/** The textures registered by id. */
public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** The texture registered under the id; a file texture the stand-in does not load gives null. */
    public AbstractTexture getTexture(Identifier id) {
        return textures.get(id);
    }
}
