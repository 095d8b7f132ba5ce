// Stand-in for Minecraft's ComponentSerialization (host API, plain; not the real game).
package net.minecraft.network.chat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    /** Literal or translatable text, its arguments (text or components) and its siblings. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Component decode(RegistryFriendlyByteBuf buffer) {
            boolean translatable = buffer.readBoolean();
            String key = buffer.readUtf();
            Object[] args = new Object[buffer.readVarInt()];
            for (int i = 0; i < args.length; i++) {
                args[i] = buffer.readBoolean() ? decode(buffer) : buffer.readUtf();
            }
            MutableComponent out = new MutableComponent(key, translatable, args);
            for (int i = buffer.readVarInt(); i > 0; i--) {
                out.append(decode(buffer));
            }
            return out;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Component value) {
            MutableComponent m = value instanceof MutableComponent c ? c : Component.literal(value.getString());
            buffer.writeBoolean(m.translatable());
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

    private ComponentSerialization() {
    }
}
