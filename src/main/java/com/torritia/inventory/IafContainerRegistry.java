package com.torritia.inventory;

import com.torritia.IafMod;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.inventory.MenuType;

/** The mod's menu types. */
public final class IafContainerRegistry {

    /** The pixie bonding menu; its opening data is the pixie colour. */
    public static MenuType<PixieMenu> PIXIE_MENU;

    private IafContainerRegistry() {
    }

    public static void init() {
        PIXIE_MENU = Registry.register(BuiltInRegistries.MENU, IafMod.id("pixie_menu"),
                new ExtendedMenuType<>(PixieMenu::new, ByteBufCodecs.INT));
    }
}
