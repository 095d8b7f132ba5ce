// Stand-in for Minecraft's ComponentSerialization (host API, plain; not the real game).
package net.minecraft.network.chat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    /** Literal or translatable text or a key binding's name, its arguments (text or components) and its siblings. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Component decode(RegistryFriendlyByteBuf buffer) {
            boolean translatable = buffer.readBoolean();
            boolean keybind = buffer.readBoolean();
            String key = buffer.readUtf();
            Object[] args = new Object[buffer.readVarInt()];
            for (int i = 0; i < args.length; i++) {
                args[i] = buffer.readBoolean() ? decode(buffer) : buffer.readUtf();
            }
            MutableComponent out = new MutableComponent(key, translatable, args);
            out.keybind = keybind;
            for (int i = buffer.readVarInt(); i > 0; i--) {
                out.append(decode(buffer));
            }
            return out;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Component value) {
            // No style is written or read, so a decoded component always has the empty style.
            // Minecraft's codec carries colour, formats and click and hover events.
            MutableComponent m = value instanceof MutableComponent c ? c : Component.literal(value.getString());
            buffer.writeBoolean(m.translatable());
            buffer.writeBoolean(m.keybind);
            buffer.writeUtf(m.key());
            buffer.writeVarInt(m.args().length);
            for (Object arg : m.args()) {
                buffer.writeBoolean(arg instanceof Component);
                if (arg instanceof Component c) encode(buffer, c);
                else buffer.writeUtf(String.valueOf(arg));
            }
            buffer.writeVarInt(m.getSiblings().size());
            m.getSiblings().forEach(s -> encode(buffer, s));
        }
    };

    /** Text as a saved tag: "text" or "translate" (with its "with" arguments) and the "extra" siblings. */
    public static final com.mojang.serialization.Codec<Component> CODEC = new com.mojang.serialization.Codec<>() {
        @Override
        public Object encode(Component value) {
            MutableComponent m = value instanceof MutableComponent c ? c : Component.literal(value.getString());
            net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
            // A key-binding component is saved as plain "text" of its binding name and loses its
            // keybind flag. Style is not saved either, unlike Minecraft, which writes a "keybind"
            // field and the style fields.
            tag.putString(m.translatable() ? "translate" : "text", m.key());
            net.minecraft.nbt.ListTag with = new net.minecraft.nbt.ListTag();
            for (Object arg : m.args()) with.add(arg instanceof Component c ? (net.minecraft.nbt.Tag) encode(c) : net.minecraft.nbt.StringTag.valueOf(String.valueOf(arg)));
            if (!with.isEmpty()) tag.put("with", with);
            net.minecraft.nbt.ListTag extra = new net.minecraft.nbt.ListTag();
            for (Component sibling : m.getSiblings()) extra.add((net.minecraft.nbt.Tag) encode(sibling));
            if (!extra.isEmpty()) tag.put("extra", extra);
            return tag;
        }

        @Override
        public Component decode(Object data) {
            net.minecraft.nbt.CompoundTag tag = (net.minecraft.nbt.CompoundTag) data;
            net.minecraft.nbt.ListTag with = tag.getListOrEmpty("with");
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = with.get(i) instanceof net.minecraft.nbt.CompoundTag c ? decode(c) : with.getStringOr(i, "");
            }
            MutableComponent out = new MutableComponent(tag.getStringOr(tag.contains("translate") ? "translate" : "text", ""), tag.contains("translate"), args);
            for (net.minecraft.nbt.Tag sibling : tag.getListOrEmpty("extra")) out.append(decode(sibling));
            return out;
        }
    };

    private ComponentSerialization() {
    }
}
