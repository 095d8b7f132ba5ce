// Stand-in for Minecraft's MobEffectCategory (host API, plain; not the real game).
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
