// Stand-in for Fabric API's ExtendedMenuType (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.menu.v1;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** A menu type whose client menu is built from opening data sent by the server. */
public class ExtendedMenuType<H extends AbstractContainerMenu, D> extends MenuType<H> {
    private final ExtendedFactory<H, D> factory;
    private final StreamCodec<? super RegistryFriendlyByteBuf, D> codec;

    public ExtendedMenuType(ExtendedFactory<H, D> factory, StreamCodec<? super RegistryFriendlyByteBuf, D> codec) {
        super(null);
        this.factory = factory;
        this.codec = codec;
    }

    /** How the opening data is written to the client and read there. */
    public StreamCodec<? super RegistryFriendlyByteBuf, D> getStreamCodec() {
        return codec;
    }

    /** An extended menu cannot be built without its opening data. */
    @Override
    public H create(int containerId, Inventory inventory) {
        throw new UnsupportedOperationException("Use create(int, Inventory, D)");
    }

    /** Builds the client-side menu from the opening data. */
    public H create(int containerId, Inventory inventory, D data) {
        return factory.create(containerId, inventory, data);
    }

    @FunctionalInterface
    public interface ExtendedFactory<H extends AbstractContainerMenu, D> {
        H create(int containerId, Inventory inventory, D data);
    }
}
