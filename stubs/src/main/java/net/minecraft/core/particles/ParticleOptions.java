// Stand-in for Minecraft's ParticleOptions (host API, plain; not the real game).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
