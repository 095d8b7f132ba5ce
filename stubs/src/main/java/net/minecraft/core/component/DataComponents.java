// Stand-in for Minecraft's DataComponents (host API, plain; not the real game).
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

/** The data component kinds the mod names. */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");

    private DataComponents() {}
}
