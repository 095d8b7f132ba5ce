// Stand-in for Fabric API's ExtendedMenuProvider (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.menu.v1;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

/** A menu provider that also gives the data sent to the client when the menu opens. */
public interface ExtendedMenuProvider<D> extends MenuProvider {
    D getScreenOpeningData(ServerPlayer player);
}
