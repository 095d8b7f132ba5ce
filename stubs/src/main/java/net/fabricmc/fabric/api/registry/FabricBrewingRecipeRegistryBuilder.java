// Stand-in for Fabric API's FabricBrewingRecipeRegistryBuilder (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.registry;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.item.alchemy.PotionBrewing;

/** Called while the brewing recipes are built, so mods can add their own. */
public interface FabricBrewingRecipeRegistryBuilder {
    Event<BuildCallback> BUILD = EventFactory.createArrayBacked(BuildCallback.class, listeners -> builder -> {
        for (BuildCallback listener : listeners) listener.build(builder);
    });

    @FunctionalInterface
    interface BuildCallback {
        void build(PotionBrewing.Builder builder);
    }
}
