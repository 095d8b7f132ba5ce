// Stand-in for Fabric API's ParticleGroupRegistry (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleGroup;
import net.minecraft.client.particle.ParticleRenderType;

/** Which group the particle engine makes for a mod's particle render type. */
public final class ParticleGroupRegistry {
    private static final Map<ParticleRenderType, Function<ParticleEngine, ? extends ParticleGroup<?>>> FACTORIES = new HashMap<>();

    private ParticleGroupRegistry() {
    }

    public static void register(ParticleRenderType type, Function<ParticleEngine, ? extends ParticleGroup<?>> factory) {
        FACTORIES.put(type, factory);
    }

    /** A new group for the type from its registered factory, or null when none is registered. */
    public static ParticleGroup<?> create(ParticleRenderType type, ParticleEngine engine) {
        Function<ParticleEngine, ? extends ParticleGroup<?>> factory = FACTORIES.get(type);
        return factory == null ? null : factory.apply(engine);
    }
}
