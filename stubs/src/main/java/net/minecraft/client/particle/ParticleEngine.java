// Stand-in for Minecraft's ParticleEngine (host API, plain; not the real game).
package net.minecraft.client.particle;

import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.particle.v1.ParticleGroupRegistry;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.culling.Frustum;

/** The client's live particles, in one group per render type. */
public class ParticleEngine {
    private final Map<ParticleRenderType, ParticleGroup<?>> groups = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public void add(Particle particle) {
        ParticleGroup<Particle> group = (ParticleGroup<Particle>) groups.computeIfAbsent(particle.getGroup(), this::createGroup);
        group.add(particle);
    }

    private ParticleGroup<?> createGroup(ParticleRenderType type) {
        ParticleGroup<?> group = ParticleGroupRegistry.create(type, this);
        return group != null ? group : new ParticleGroup<Particle>(this) {
            @Override
            public net.minecraft.client.renderer.state.level.ParticleGroupRenderState extractRenderState(Frustum frustum,
                    Camera camera, float partialTick) {
                return (collector, cameraState) -> {
                };
            }
        };
    }

    /** The client is in a new level: the particles of the last one are gone. */
    public void setLevel(net.minecraft.client.multiplayer.ClientLevel level) {
        groups.clear();
    }

    /** The number of particles alive, as the debug screen shows it. */
    public String countParticles() {
        int count = 0;
        for (ParticleGroup<?> group : groups.values()) count += group.size();
        return String.valueOf(count);
    }

    /** What each group draws this frame. */
    public java.util.List<net.minecraft.client.renderer.state.level.ParticleGroupRenderState> extract(Frustum frustum, Camera camera, float partialTick) {
        java.util.List<net.minecraft.client.renderer.state.level.ParticleGroupRenderState> states = new java.util.ArrayList<>();
        for (ParticleGroup<?> group : groups.values()) states.add(group.extractRenderState(frustum, camera, partialTick));
        return states;
    }

    public void tick() {
        for (ParticleGroup<?> group : groups.values()) group.tickParticles();
    }
}
