// Stand-in for Minecraft's DustParticleOptions (host API, plain; not the real game).
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
}
