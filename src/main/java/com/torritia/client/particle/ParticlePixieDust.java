package com.torritia.client.particle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;

/**
 * Pixie dust: a small glowing speck in the colour it is given, drifting slowly upward and fading
 * out. Spawned for {@link com.torritia.enums.EnumParticles#If_Pixie}.
 */
public class ParticlePixieDust extends SingleQuadParticle {
    /** Vanilla's round dust sprite; the colour comes from the tint. */
    private static final Identifier SPRITE = Identifier.withDefaultNamespace("generic_0");

    public ParticlePixieDust(final ClientLevel level, final double x, final double y, final double z, final float red, final float green, final float blue) {
        super(level, x, y, z, Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.PARTICLES).getSprite(SPRITE));
        setColor(red, green, blue);
        // 20 to 39 ticks, a slight sideways wobble and a slow rise
        lifetime = 20 + random.nextInt(20);
        xd = random.nextGaussian() * 0.005;
        yd = 0.01 + random.nextFloat() * 0.01;
        zd = random.nextGaussian() * 0.005;
        gravity = 0;
        hasPhysics = false;
        quadSize *= 0.6F;
    }

    @Override
    public void tick() {
        super.tick();
        // fades from fully opaque at birth to clear at the end of its life
        setAlpha(1.0F - (float) age / lifetime);
    }

    // glows: full block light whatever the surroundings
    @Override
    protected int getLightCoords(final float partialTick) {
        return 240;
    }

    @Override
    protected Layer getLayer() {
        return Layer.TRANSLUCENT;
    }
}
