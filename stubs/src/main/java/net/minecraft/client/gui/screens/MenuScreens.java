// Stand-in for Minecraft's MenuScreens (host API, plain; not the real game).
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Which screen opens for each menu type. */
public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    static {
        register(MenuType.BREWING_STAND, net.minecraft.client.gui.screens.inventory.BrewingStandScreen::new);
    }

    private MenuScreens() {
    }

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(MenuType<? extends M> type,
            ScreenConstructor<M, U> constructor) {
        SCREENS.put(type, constructor);
    }

    /** Opens the screen registered for the menu's type, the menu becoming the player's open one; false when none is registered. */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> boolean create(MenuType<?> type, M menu, Inventory inventory, Component title) {
        ScreenConstructor<M, ?> constructor = (ScreenConstructor<M, ?>) SCREENS.get(type);
        if (constructor == null) return false;
        Screen screen = constructor.create(menu, inventory, title);
        Minecraft.getInstance().player.containerMenu = menu;
        Minecraft.getInstance().gui.setScreen(screen);
        return true;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
