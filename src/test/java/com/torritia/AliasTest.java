package com.torritia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.item.IafItemRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Ids of old worlds are looked up again under their current names, through the registry mixin. */
class AliasTest {

    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void removedCopperIdsLoadTheGamesCopper() {
        assertSame(Items.COPPER_INGOT, BuiltInRegistries.ITEM.getValue(IafMod.id("copper_ingot")));
        assertSame(Items.COPPER_INGOT, BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("torritia", "copper_ingot")));
        assertSame(Blocks.COPPER_ORE, BuiltInRegistries.BLOCK.getValue(ResourceKey.create(Registries.BLOCK, IafMod.id("copper_ore"))));
    }

    @Test
    void oldNamespaceMovesToTheModsAndOtherIdsStay() {
        Identifier current = BuiltInRegistries.ITEM.getKey(IafItemRegistry.DRAGON_SKULL_FIRE);
        Identifier old = Identifier.fromNamespaceAndPath("torritia", current.getPath());
        assertSame(IafItemRegistry.DRAGON_SKULL_FIRE, BuiltInRegistries.ITEM.getValue(old));
        // an unknown id of another namespace, and one only aliased for items, stay unknown
        assertTrue(BuiltInRegistries.ITEM.get(Identifier.fromNamespaceAndPath("other", "copper_ingot")).isEmpty());
        assertTrue(BuiltInRegistries.BLOCK.get(IafMod.id("copper_ingot")).isEmpty());
        // a registered id is left as it is
        assertEquals(current, BuiltInRegistries.ITEM.get(current).orElseThrow().key().identifier());
    }
}
