// Stand-in for Minecraft's DamageType (host API, plain; not the real game).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
