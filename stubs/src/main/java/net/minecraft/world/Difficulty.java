// Stand-in for Minecraft's Difficulty (host API, plain; not the real game).
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD
}
