/*
 * Speech line for the pixie: a chat component followed by a var-int kind code, with the component
 * handled before the kind in both directions.
 */
package com.torritia.message;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

/** 让小光说一句话：text 为内容，kind 为话语类型。 */
public class MessageExiledSpeech {

    public static final int TALK = 0;
    public static final int QUEST = 1;
    public static final int ALARM = 2;
    public static final int HINT = 3;

    public final Component text;
    public final int kind;

    public MessageExiledSpeech(Component text, int kind) {
        this.text = text;
        this.kind = kind;
    }

    public static MessageExiledSpeech read(FriendlyByteBuf buffer) {
        // The component is decoded first to match write; swapping the order would read the kind
        // from component bytes. The cast requires a RegistryFriendlyByteBuf.
        return new MessageExiledSpeech(ComponentSerialization.TRUSTED_STREAM_CODEC.decode((RegistryFriendlyByteBuf) buffer), buffer.readVarInt());
    }

    public static void write(MessageExiledSpeech message, FriendlyByteBuf buffer) {
        ComponentSerialization.TRUSTED_STREAM_CODEC.encode((RegistryFriendlyByteBuf) buffer, message.text);
        buffer.writeVarInt(message.kind);
    }
}
