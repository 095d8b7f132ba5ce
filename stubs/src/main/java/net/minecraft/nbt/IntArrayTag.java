// Stand-in for Minecraft's IntArrayTag (host API, plain; not the real game).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record IntArrayTag(int[] value) implements Tag {

    /** Equal by content, as the game's array tags are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag other && java.util.Arrays.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(value);
    }

    @Override
    public byte getId() {
        return 11;
    }

    @Override
    public Tag copy() {
        return new IntArrayTag(value.clone());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int v : value) out.writeInt(v);
    }

    @Override
    public String toString() {
        return "IntArrayTag[value=" + java.util.Arrays.toString(value) + "]";
    }
}
