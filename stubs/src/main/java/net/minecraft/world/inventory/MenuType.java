// Stand-in for Minecraft's MenuType (host API, plain; not the real game).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<BrewingStandMenu> BREWING_STAND = net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.MENU,
            net.minecraft.resources.Identifier.withDefaultNamespace("brewing_stand"), new MenuType<>(BrewingStandMenu::new));

    private final MenuSupplier<T> constructor;

    /**
     * Takes only the supplier; the game's constructor also takes required feature flags.
     */
    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
