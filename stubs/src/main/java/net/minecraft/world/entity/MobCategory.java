// Stand-in for Minecraft's MobCategory (host API, plain; not the real game).
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    WATER_CREATURE,
    MISC
}
