// Stand-in for Minecraft's BlockEntityType (host API, plain; not the real game).
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T> {
}
