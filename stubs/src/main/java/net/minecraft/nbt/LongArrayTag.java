// Stand-in for Minecraft's LongArrayTag (host API, plain; not the real game).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record LongArrayTag(long[] value) implements Tag {

    /** Equal by content, as the game's array tags are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag other && java.util.Arrays.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(value);
    }

    @Override
    public byte getId() {
        return 12;
    }

    @Override
    public Tag copy() {
        return new LongArrayTag(value.clone());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (long v : value) out.writeLong(v);
    }

    @Override
    public String toString() {
        return "LongArrayTag[value=" + java.util.Arrays.toString(value) + "]";
    }
}
