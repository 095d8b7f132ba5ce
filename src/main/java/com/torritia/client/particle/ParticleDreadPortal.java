/*
 * Translucent quad particle that starts from the given position and velocity with the snowflake_0
 * sprite and uses a constant light value.
 */
package com.torritia.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;

public class ParticleDreadPortal extends IafParticle {
    private static final Identifier SNOWFLAKE = Identifier.parse("iceandfire_fabric:textures/particles/snowflake_0.png");
    private static final Identifier SNOWFLAKE_BIG = Identifier.parse("iceandfire_fabric:textures/particles/snowflake_1.png");
    private final boolean big;

    public ParticleDreadPortal(final ClientLevel world, final double x, final double y, final double z, final double motX, final double motY, final double motZ, final float size) {
        super(world, x, y, z, motX, motY, motZ, "snowflake_0");
        setPos(x, y, z);
        // Random flag picked once per particle at construction and kept for its lifetime.
        big = random.nextBoolean();
    }

    // constant light level, independent of the surroundings
    @Override
    protected int getLightCoords(float partialTick) {
        return 240;
    }

    /**
     * Returns the same layer index for every instance.
     */
    public int getFXLayer() {
        return 3;
    }
}
