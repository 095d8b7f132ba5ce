package com.torritia.item;

import com.torritia.IafMod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

/**
 * Maps a legacy item/block <em>id</em> to whatever it is called now, so that saved
 * data naming old ids still loads.
 */
public final class IafAliases {

    /** Old item ids mapped to their current ids. */
    private static final Map<Identifier, Identifier> ITEMS = new HashMap<>();
    /** Old block ids mapped to their current ids. */
    private static final Map<Identifier, Identifier> BLOCKS = new HashMap<>();

    static {
        // Copper items that now map to vanilla ones.
        for (String name : new String[] {
            "copper_ingot", "copper_nugget",
            "copper_sword", "copper_axe", "copper_pickaxe", "copper_shovel", "copper_hoe"
        }) {
            // For example, the mod's copper_sword id maps to minecraft:copper_sword.
            ITEMS.put(IafMod.id(name), Identifier.withDefaultNamespace(name));
        }
        for (String part : new String[] { "helmet", "chestplate", "leggings", "boots" }) {
            // For example, armor_copper_metal_helmet maps to minecraft:copper_helmet.
            ITEMS.put(IafMod.id("armor_copper_metal_" + part), Identifier.withDefaultNamespace("copper_" + part));
        }
        // Copper blocks, aliased both as blocks and as their block items.
        for (String name : new String[] { "copper_ore", "copper_block" }) {
            // Block and block item have separate registry entries, so each needs its own alias.
            BLOCKS.put(IafMod.id(name), Identifier.withDefaultNamespace(name));
            ITEMS.put(IafMod.id(name), Identifier.withDefaultNamespace(name));
        }
    }

    private IafAliases() {}

    /**
     * What this id is now, or {@code null} if nothing changes. Ids of other namespaces
     * are left alone; ids in the old {@code torritia} namespace are first moved into the
     * mod's own namespace and then looked up again.
     */
    public static @Nullable Identifier of(ResourceKey<? extends Registry<?>> registry, Identifier id) {
        // For example, torritia:copper_ingot is moved to the mod id for copper_ingot. If that id
        // has an alias the alias is returned, otherwise the moved id is.
        if ("torritia".equals(id.getNamespace())) {
            Identifier now = IafMod.id(id.getPath());
            Identifier moved = of(registry, now);
            return moved != null ? moved : now;
        }
        // The map keys are only looked up for ids in the iceandfire_fabric namespace.
        if (!"iceandfire_fabric".equals(id.getNamespace())) {
            return null;
        }
        // Registries are compared by identity. Any registry other than items or blocks yields
        // null.
        if (registry == Registries.ITEM) {
            return ITEMS.get(id);
        }
        if (registry == Registries.BLOCK) {
            return BLOCKS.get(id);
        }
        return null;
    }
}
