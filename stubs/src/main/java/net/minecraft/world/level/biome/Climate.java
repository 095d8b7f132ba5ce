// Stand-in for Minecraft's Climate (host API, plain; not the real game).
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {
    }

    /** Samples the climate noises; the stand-in has none. */
    public static final class Sampler {
    }
}
