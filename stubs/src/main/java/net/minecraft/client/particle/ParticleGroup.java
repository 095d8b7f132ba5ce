// Stand-in for Minecraft's ParticleGroup (host API, plain; not the real game).
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.ParticleGroupRenderState;

/** The live particles of one render type: ticked together, extracted together for drawing. */
public abstract class ParticleGroup<P extends Particle> {
    protected final ParticleEngine engine;
    protected final Queue<P> particles = new ArrayDeque<>();

    protected ParticleGroup(ParticleEngine engine) {
        this.engine = engine;
    }

    public void add(P particle) {
        particles.add(particle);
    }

    public int size() {
        return particles.size();
    }

    /** Ticks each particle and drops those that were removed. */
    public void tickParticles() {
        for (P particle : particles) {
            particle.tick();
        }
        particles.removeIf(particle -> !particle.isAlive());
    }

    public abstract ParticleGroupRenderState extractRenderState(Frustum frustum, Camera camera, float partialTick);
}
