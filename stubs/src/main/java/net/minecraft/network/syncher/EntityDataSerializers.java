// Stand-in for Minecraft's EntityDataSerializers (host API, plain; not the real game).
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = () -> StreamCodec.<FriendlyByteBuf, Integer>of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final EntityDataSerializer<Float> FLOAT = () -> StreamCodec.<FriendlyByteBuf, Float>of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    public static final EntityDataSerializer<Boolean> BOOLEAN = () -> StreamCodec.<FriendlyByteBuf, Boolean>of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static final EntityDataSerializer<String> STRING = () -> StreamCodec.<FriendlyByteBuf, String>of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    public static final EntityDataSerializer<net.minecraft.nbt.CompoundTag> COMPOUND_TAG = () -> StreamCodec.<FriendlyByteBuf, net.minecraft.nbt.CompoundTag>of(FriendlyByteBuf::writeNbt, FriendlyByteBuf::readNbt);

    private EntityDataSerializers() {
    }
}
