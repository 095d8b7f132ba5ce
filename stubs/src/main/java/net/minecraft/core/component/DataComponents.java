// Stand-in for Minecraft's DataComponents (host API, plain; not the real game).
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.Tool;

/** The data component kinds the mod names, registered by name. */
public final class DataComponents {
    /**
     * Only potion_contents gets a codec here; in Minecraft custom_data, tool, custom_name and
     * item_name are also saved through codecs.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = register(new DataComponentType<>("custom_data"));
    public static final DataComponentType<Tool> TOOL = register(new DataComponentType<>("tool"));
    public static final DataComponentType<net.minecraft.network.chat.Component> CUSTOM_NAME = register(new DataComponentType<>("custom_name"));
    public static final DataComponentType<net.minecraft.network.chat.Component> ITEM_NAME = register(new DataComponentType<>("item_name"));
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register(new DataComponentType<>("potion_contents", PotionContents.CODEC));

    private DataComponents() {}

    private static <T> DataComponentType<T> register(DataComponentType<T> type) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(type.toString()), type);
    }
}
