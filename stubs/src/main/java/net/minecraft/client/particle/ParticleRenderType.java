// Stand-in for Minecraft's ParticleRenderType (host API, plain; not the real game).
package net.minecraft.client.particle;

/** Names a group of particles that are ticked and drawn together. */
public record ParticleRenderType(String name, String renderGroup) {
    public static final ParticleRenderType SINGLE_QUADS = new ParticleRenderType("SINGLE_QUADS", "single_quads");
}
