/*
 * Memory message carrying a mode code and a chat component; the code goes first as a var-int, then
 * the component through the trusted stream codec.
 */
package com.torritia.message;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

/** 「再阅」记忆消息：what 为 OFF / ON / CARD，text 为附带文本（可为空）。 */
public class MessageExiledMemory {

    public static final int OFF = 0;
    public static final int ON = 1;
    public static final int CARD = 2;

    public final int what;
    public final Component text;

    public MessageExiledMemory(int what, Component text) {
        this.what = what;
        this.text = text;
    }
    /**
     * Shorthand for modes that carry no text, such as OFF; the text falls back to an empty
     * component rather than null.
     */
    public MessageExiledMemory(int what) { this(what, Component.empty()); }

    public static MessageExiledMemory read(FriendlyByteBuf buffer) {
        int what = buffer.readVarInt();
        // The buffer must be a RegistryFriendlyByteBuf; the cast throws otherwise.
        return new MessageExiledMemory(what, ComponentSerialization.TRUSTED_STREAM_CODEC.decode((RegistryFriendlyByteBuf) buffer));
    }

    public static void write(MessageExiledMemory message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.what);
        ComponentSerialization.TRUSTED_STREAM_CODEC.encode((RegistryFriendlyByteBuf) buffer, message.text);
    }
}
