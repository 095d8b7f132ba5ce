package com.torritia.client;

import com.torritia.CommonProxy;
import com.torritia.client.particle.ParticleDreadPortal;
import com.torritia.client.particle.ParticleGhostAppearance;
import com.torritia.client.particle.ParticlePixieDust;
import com.torritia.client.particle.ParticleSirenAppearance;
import com.torritia.enums.EnumParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

/**
 * The client side of {@link CommonProxy}: spawns the mod's particles into the client level; the
 * dragon camera values stay in {@link CommonProxy}.
 */
public class ClientProxy extends CommonProxy {

    /**
     * Kinds with a particle class of their own are added to the particle engine; the others fall
     * back to the nearest vanilla particle, with a, b and c as its speed.
     */
    @Override
    public void spawnParticle(EnumParticles type, double x, double y, double z, double a, double b, double c) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // Nothing to spawn into before a world is joined.
        if (level == null) {
            return;
        }
        Particle particle = switch (type) {
            // a is the siren's hair colour
            case Siren_Appearance -> new ParticleSirenAppearance(level, x, y, z, (int) a);
            // a is the ghost's entity id
            case Ghost_Appearance -> new ParticleGhostAppearance(level, x, y, z, (int) a);
            case Dread_Portal -> new ParticleDreadPortal(level, x, y, z, a, b, c, 1.0F);
            // a, b and c are the red, green and blue of the dust
            case If_Pixie -> new ParticlePixieDust(level, x, y, z, (float) a, (float) b, (float) c);
            default -> null;
        };
        if (particle != null) {
            mc.particleEngine.add(particle);
            return;
        }
        level.addParticle(vanilla(type), x, y, z, a, b, c);
    }

    /** The vanilla particle shown for a kind that has no particle class. */
    private static ParticleOptions vanilla(EnumParticles type) {
        return switch (type) {
            case DragonFire -> ParticleTypes.FLAME;
            case DragonIce, Snowflake -> ParticleTypes.SNOWFLAKE;
            case Dread_Torch -> ParticleTypes.SOUL_FIRE_FLAME;
            case Blood -> new DustParticleOptions(0x8A0303, 1.0F);
            case Siren_Music -> ParticleTypes.NOTE;
            case Serpent_Bubble -> ParticleTypes.BUBBLE;
            case Hydra -> new DustParticleOptions(0x3F9B2C, 1.0F);
            // the kinds with a class are handled by spawnParticle
            default -> ParticleTypes.POOF;
        };
    }
}
