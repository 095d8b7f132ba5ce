/*
 * Sends an exiled-pixie profile as NBT plus an open flag; on arrival keep parses the tag and
 * stores the results in static fields that other client code reads.
 */
package com.torritia.message;

import com.torritia.pixie.ExiledPixieData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/** 同步流放光灵档案（{@link ExiledPixieData}）。open 为是否开书的旗标。
 * {@link #keep()} 把收到的数据落到静态字段供客户端读取。*/
public class MessageExiledSync {

    public static ExiledPixieData client = new ExiledPixieData();
    /** 档案中的 "Extra" 子标签。 */
    public static CompoundTag extra = new CompoundTag();

    public final CompoundTag tag;
    public final boolean open;

    public MessageExiledSync(CompoundTag tag, boolean open) {
        this.tag = tag;
        this.open = open;
    }

    public static MessageExiledSync read(FriendlyByteBuf buffer) {
        return new MessageExiledSync(buffer.readNbt(), buffer.readBoolean());
    }

    public static void write(MessageExiledSync message, FriendlyByteBuf buffer) {
        buffer.writeNbt(message.tag);
        buffer.writeBoolean(message.open);
    }

    public void keep() {
        client = ExiledPixieData.fromTag(tag);
        // getCompoundOrEmpty yields an empty compound when the tag lacks Extra, so extra is
        // replaced on each keep rather than holding the previous value.
        extra = tag.getCompoundOrEmpty("Extra");
    }
}
