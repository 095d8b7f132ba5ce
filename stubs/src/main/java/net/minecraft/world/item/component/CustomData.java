// Stand-in for Minecraft's CustomData (host API, plain; not the real game).
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

/** A stack's free-form tag; kept as its own copy, handed out as copies. */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    public boolean isEmpty() {
        return tag.isEmpty();
    }
}
