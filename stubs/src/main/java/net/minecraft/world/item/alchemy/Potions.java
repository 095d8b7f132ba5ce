// Stand-in for Minecraft's Potions (host API, plain; not the real game): only the potions the mod names.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Potions {
    public static final Holder<Potion> AWKWARD = register("awkward", new Potion("awkward"));

    private Potions() {
    }

    private static Holder<Potion> register(String name, Potion potion) {
        return Registry.registerForHolder(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(name), potion);
    }
}
