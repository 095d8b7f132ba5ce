/*
 * Names the particle kinds, one constant each, that the rest of the program refers to.
 */
package com.torritia.enums;

/**
 * Particle identifiers.
 */
public enum EnumParticles {
    DragonFire,
    DragonIce,
    Dread_Torch,
    Dread_Portal,
    Blood,
    If_Pixie,
    Siren_Appearance,
    Ghost_Appearance,
    Siren_Music,
    Serpent_Bubble,
    Snowflake,
    Hydra
}
