// Stand-in for Minecraft's Tag (host API, plain; not the real game).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;

    /** Reads the payload of a tag of the given type id. */
    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 1 -> ByteTag.valueOf(in.readByte());
            case 3 -> IntTag.valueOf(in.readInt());
            case 4 -> LongTag.valueOf(in.readLong());
            case 5 -> FloatTag.valueOf(in.readFloat());
            case 6 -> DoubleTag.valueOf(in.readDouble());
            case 8 -> StringTag.valueOf(in.readUTF());
            case 9 -> ListTag.read(in);
            case 10 -> CompoundTag.read(in);
            case 11 -> {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                yield new IntArrayTag(values);
            }
            case 12 -> {
                long[] values = new long[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readLong();
                yield new LongArrayTag(values);
            }
            // Type ids 2 and 7 have no case here and throw, unlike the game, which reads short and
            // byte-array tags.
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
