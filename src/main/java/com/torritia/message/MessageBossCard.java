/*
 * Packet payload holding health, shield and state values for two bosses, serialized field by field
 * by the static read and write pair. Both methods must agree on the order: two ints, six floats, a
 * var-int, then two booleans, or every later field shifts.
 */
package com.torritia.message;

import net.minecraft.network.FriendlyByteBuf;

/**
 * 双 boss 血卡：两只 boss 的 id 与血线，外加护盾、blood 值及两个状态旗标。
 */
public class MessageBossCard {
    public final int frostId, queenId;
    public final float frostLife, frostMax, queenLife, queenMax;
    public final float shield, shieldMax;
    public final int blood;
    public final boolean free, resumed;

    public MessageBossCard(int frostId, int queenId, float frostLife, float frostMax, float queenLife, float queenMax,
                           float shield, float shieldMax, int blood, boolean free, boolean resumed) {
        this.frostId = frostId; this.queenId = queenId;
        this.frostLife = frostLife; this.frostMax = frostMax;
        this.queenLife = queenLife; this.queenMax = queenMax;
        this.shield = shield; this.shieldMax = shieldMax;
        this.blood = blood; this.free = free; this.resumed = resumed;
    }

    public static MessageBossCard read(FriendlyByteBuf buffer) {
        // Arguments are evaluated left to right, so each read lines up with the constructor
        // parameter in the same position.
        return new MessageBossCard(buffer.readInt(), buffer.readInt(), buffer.readFloat(), buffer.readFloat(),
                buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readVarInt(),
                buffer.readBoolean(), buffer.readBoolean());
    }

    public static void write(MessageBossCard message, FriendlyByteBuf buffer) {
        buffer.writeInt(message.frostId); buffer.writeInt(message.queenId);
        buffer.writeFloat(message.frostLife); buffer.writeFloat(message.frostMax);
        buffer.writeFloat(message.queenLife); buffer.writeFloat(message.queenMax);
        buffer.writeFloat(message.shield); buffer.writeFloat(message.shieldMax);
        // blood is the only var-int here; the ids stay fixed-width ints, so a negative id such as
        // -1, which frostStands treats as absent, costs four bytes rather than a five-byte
        // var-int.
        buffer.writeVarInt(message.blood);
        buffer.writeBoolean(message.free);
        buffer.writeBoolean(message.resumed);
    }

    /**
     * frost 仍站着 = id 有效且血线 &gt; 0，血条一归零即视为不在。
     */
    public boolean frostStands() { return frostId >= 0 && frostLife > 0f; }

}
