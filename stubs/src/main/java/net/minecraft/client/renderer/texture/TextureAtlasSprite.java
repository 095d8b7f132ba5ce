// Stand-in for Minecraft's TextureAtlasSprite (host API, plain; not the real game).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** A named region of an atlas; the stand-in's sprites cover the whole 0..1 uv square. */
public class TextureAtlasSprite {
    private final Identifier atlasLocation;
    private final Identifier name;

    public TextureAtlasSprite(Identifier atlasLocation, Identifier name) {
        this.atlasLocation = atlasLocation;
        this.name = name;
    }

    public Identifier atlasLocation() {
        return atlasLocation;
    }

    public Identifier name() {
        return name;
    }

    public float getU0() {
        return 0.0F;
    }

    public float getU1() {
        return 1.0F;
    }

    public float getV0() {
        return 0.0F;
    }

    public float getV1() {
        return 1.0F;
    }
}
