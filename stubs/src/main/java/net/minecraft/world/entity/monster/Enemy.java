// Stand-in for Minecraft's Enemy (host API, plain; not the real game).
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {
}
