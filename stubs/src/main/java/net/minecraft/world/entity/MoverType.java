// Stand-in for Minecraft's MoverType (host API, plain; not the real game).
package net.minecraft.world.entity;

/** What moves an entity: itself, a player, a piston, a shulker box or a shulker. */
public enum MoverType {
    SELF,
    PLAYER,
    PISTON,
    SHULKER_BOX,
    SHULKER
}
