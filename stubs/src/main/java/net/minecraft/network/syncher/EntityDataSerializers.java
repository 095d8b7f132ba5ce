// Stand-in for Minecraft's EntityDataSerializers (host API, plain; not the real game).
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Only a few of the game's serializers are here, and none gets a network id, unlike the game,
 * which registers each serializer under an id so that a value's serializer can be sent with it.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = () -> StreamCodec.<FriendlyByteBuf, Integer>of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final EntityDataSerializer<Float> FLOAT = () -> StreamCodec.<FriendlyByteBuf, Float>of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    public static final EntityDataSerializer<Boolean> BOOLEAN = () -> StreamCodec.<FriendlyByteBuf, Boolean>of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static final EntityDataSerializer<String> STRING = () -> StreamCodec.<FriendlyByteBuf, String>of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    public static final EntityDataSerializer<Byte> BYTE = () -> StreamCodec.<FriendlyByteBuf, Byte>of((buf, b) -> buf.writeByte(b), FriendlyByteBuf::readByte);
    public static final EntityDataSerializer<java.util.Optional<net.minecraft.world.entity.EntityReference<net.minecraft.world.entity.LivingEntity>>> OPTIONAL_LIVING_ENTITY_REFERENCE =
        () -> StreamCodec.<FriendlyByteBuf, java.util.Optional<net.minecraft.world.entity.EntityReference<net.minecraft.world.entity.LivingEntity>>>of((buf, ref) -> {
            buf.writeBoolean(ref.isPresent());
            ref.ifPresent(r -> buf.writeLong(r.getUUID().getMostSignificantBits()).writeLong(r.getUUID().getLeastSignificantBits()));
        }, buf -> buf.readBoolean() ? java.util.Optional.of(net.minecraft.world.entity.EntityReference.of(new java.util.UUID(buf.readLong(), buf.readLong()))) : java.util.Optional.empty());
    public static final EntityDataSerializer<net.minecraft.nbt.CompoundTag> COMPOUND_TAG = () -> StreamCodec.<FriendlyByteBuf, net.minecraft.nbt.CompoundTag>of(FriendlyByteBuf::writeNbt, FriendlyByteBuf::readNbt);

    private EntityDataSerializers() {
    }
}
