// Stand-in for Minecraft's ParticleTypes (host API, plain; not the real game): only the types the mod names.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType SMOKE = new SimpleParticleType();
    public static final SimpleParticleType BUBBLE = new SimpleParticleType();

    private ParticleTypes() {
    }
}
