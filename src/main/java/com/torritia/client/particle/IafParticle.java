package com.torritia.client.particle;

import com.torritia.IafMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;

/**
 * Mod particle base. The particle's texture sprite is bound at construction (see
 * {@link SingleQuadParticle}), so the sprite is resolved from its name, as a mod identifier,
 * via the particle atlas.
 */
public abstract class IafParticle extends SingleQuadParticle {
    protected IafParticle(final ClientLevel level, final double x, final double y, final double z, final String sprite) {
        // The sprite is needed by the super constructor itself, so it is resolved through a static
        // helper before this object exists.
        super(level, x, y, z, sprite(sprite));
    }

    protected IafParticle(final ClientLevel level, final double x, final double y, final double z, final double xd, final double yd, final double zd, final String sprite) {
        super(level, x, y, z, xd, yd, zd, sprite(sprite));
    }

    public static TextureAtlasSprite sprite(final String name) {
        // The name becomes a mod identifier, for example "snowflake_0" becomes
        // IafMod.id("snowflake_0"). Throws if the particle atlas is not available.
        return Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.PARTICLES).getSprite(IafMod.id(name));
    }

    protected void setTexture(final String sprite) {
        setSprite(sprite(sprite));
    }

    /**
     * Mod particles render on the translucent particle layer.
     */
    @Override
    protected Layer getLayer() {
        return Layer.TRANSLUCENT;
    }
}
