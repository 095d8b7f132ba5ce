package com.torritia.client.gui;

import com.torritia.inventory.IafContainerRegistry;

import net.minecraft.client.gui.screens.MenuScreens;

/** Binds the mod's menu types to the screens that show them on the client. */
public final class IafGuiRegistry {

    private IafGuiRegistry() {
    }

    public static void register() {
        MenuScreens.register(IafContainerRegistry.PIXIE_MENU, GuiPixieMenu::new);
    }
}
