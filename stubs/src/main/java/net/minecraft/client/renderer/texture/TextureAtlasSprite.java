// Stand-in for Minecraft's TextureAtlasSprite (host API, plain; not the real game).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** A named region of an atlas. */
public class TextureAtlasSprite {
    private final Identifier atlasLocation;
    private final Identifier name;

    public TextureAtlasSprite(Identifier atlasLocation, Identifier name) {
        this.atlasLocation = atlasLocation;
        this.name = name;
    }
}
