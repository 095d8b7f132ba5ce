// Stand-in for Minecraft's DataComponents (host API, plain; not the real game).
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.Tool;

/** The data component kinds the mod names. */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");
    public static final DataComponentType<Tool> TOOL = new DataComponentType<>("tool");
    public static final DataComponentType<net.minecraft.network.chat.Component> CUSTOM_NAME = new DataComponentType<>("custom_name");
    public static final DataComponentType<net.minecraft.network.chat.Component> ITEM_NAME = new DataComponentType<>("item_name");

    private DataComponents() {}
}
