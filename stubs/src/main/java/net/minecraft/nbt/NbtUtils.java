// Stand-in for Minecraft's NbtUtils (host API, plain; not the real game).
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {
    }

    /** {@code Name} is the block's id and {@code Properties} holds each property's value by name. */
    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        CompoundTag properties = new CompoundTag();
        for (Property<?> property : state.getBlock().getStateDefinition().getProperties()) {
            properties.putString(property.getName(), valueName(state.getValue(property)));
        }
        if (!properties.isEmpty()) tag.put("Properties", properties);
        return tag;
    }

    /** The state {@link #writeBlockState} wrote; air for an unknown block, defaults for unknown values. */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        Identifier id = tag.getString("Name").map(Identifier::tryParse).orElse(null);
        if (id == null) return Blocks.AIR.defaultBlockState();
        Block block = blocks.get(ResourceKey.create(Registries.BLOCK, id)).map(h -> h.value()).orElse(null);
        if (block == null) return Blocks.AIR.defaultBlockState();
        BlockState state = block.defaultBlockState();
        CompoundTag properties = tag.getCompoundOrEmpty("Properties");
        for (String name : properties.keySet()) {
            Property<?> property = block.getStateDefinition().getProperty(name);
            // A value name that matches none of the property's values leaves the state unchanged
            // without a message. The game also keeps the state but logs a warning.
            if (property != null) state = with(state, property, properties.getStringOr(name, ""));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String name) {
        for (T value : property.getPossibleValues()) {
            if (valueName(value).equals(name)) return state.setValue(property, value);
        }
        return state;
    }

    private static String valueName(Comparable<?> value) {
        return value instanceof StringRepresentable s ? s.getSerializedName() : String.valueOf(value);
    }
}
