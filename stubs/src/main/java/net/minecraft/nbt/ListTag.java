// Stand-in for Minecraft's ListTag (host API, plain; not the real game).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** An ordered list of tags. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    public Optional<CompoundTag> getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return getCompound(index).orElseGet(CompoundTag::new);
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        return copy;
    }

    /** As the game's files hold it: the elements' type, their count, then each; mixed types are each wrapped in a compound under "". */
    @Override
    public void write(DataOutput out) throws IOException {
        byte type = list.isEmpty() ? 0 : list.get(0).getId();
        for (Tag tag : list) if (tag.getId() != type) type = 10;
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag tag : list) {
            if (tag.getId() != type) {
                CompoundTag wrapped = new CompoundTag();
                wrapped.put("", tag);
                tag = wrapped;
            }
            tag.write(out);
        }
    }

    /**
     * Enforces no limit on size or nesting depth, unlike the game, which charges each read to an
     * NbtAccounter and throws once its quota is exceeded.
     */
    public static ListTag read(DataInput in) throws IOException {
        ListTag tag = new ListTag();
        byte type = in.readByte();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            Tag element = Tag.read(type, in);
            tag.add(element instanceof CompoundTag c && c.keySet().equals(java.util.Set.of("")) ? c.get("") : element);
        }
        return tag;
    }

    public Optional<String> getString(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
    }

    public String getStringOr(int index, String fallback) {
        return getString(index).orElse(fallback);
    }
}
