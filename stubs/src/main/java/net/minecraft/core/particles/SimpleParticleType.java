// Stand-in for Minecraft's SimpleParticleType (host API, plain; not the real game).
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
}
