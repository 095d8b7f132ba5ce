package com.torritia.recipe;

import com.torritia.effect.IafEffects;
import com.torritia.item.IafItemRegistry;

import net.fabricmc.fabric.api.registry.FabricBrewingRecipeRegistryBuilder;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;

/** Recipes of the mod that live in code: the Frost Ward brews. */
public final class IafRecipeRegistry {

    private IafRecipeRegistry() {
    }

    public static void init() {
        FabricBrewingRecipeRegistryBuilder.BUILD.register(builder -> {
            // Awkward potion + ice dragon blood -> Frost Ward; redstone lengthens it.
            builder.addMix(Potions.AWKWARD, IafItemRegistry.ICE_DRAGON_BLOOD, IafEffects.FROST_WARD_POTION);
            builder.addMix(IafEffects.FROST_WARD_POTION, Items.REDSTONE, IafEffects.LONG_FROST_WARD_POTION);
        });
    }
}
