/*
 * Defines the mod's tool tiers as shared constants, each wrapping a vanilla ToolMaterial built
 * from block-drop limits, durability, mining speed, attack-damage bonus and enchantability. The
 * constructor derives each tier's repair tag from its name. The name also serves as the id prefix
 * for the tier's tools and armour in the item registry.
 */
package com.torritia.item;

import com.torritia.IafMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.level.block.Block;

/**
 * The mod's tool tiers, each wrapping a vanilla {@code ToolMaterial}. The repair tag is
 * {@code repairs/<name>} in the mod namespace, as for {@link IafArmorMaterial}.
 */
public final class IafToolMaterial {

    public static final IafToolMaterial SILVER =
            new IafToolMaterial("silver", BlockTags.INCORRECT_FOR_IRON_TOOL, 460, 11.0F, 2.0F, 18);
    public static final IafToolMaterial DRAGONBONE =
            new IafToolMaterial("dragonbone", BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 1660, 10.0F, 4.0F, 22);
    /**
     * The three dragonsteel tiers share every stat but stay separate instances, because
     * DragonSteelOverrides tells them apart with ==.
     */
    public static final IafToolMaterial DRAGONSTEEL_FIRE =
            new IafToolMaterial("dragonsteel_fire", BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 4000, 10.0F, 8.0F, 10);
    public static final IafToolMaterial DRAGONSTEEL_ICE =
            new IafToolMaterial("dragonsteel_ice", BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 4000, 10.0F, 8.0F, 10);
    public static final IafToolMaterial DRAGONSTEEL_LIGHTNING =
            new IafToolMaterial("dragonsteel_lightning", BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 4000, 10.0F, 8.0F, 10);
    /** Swords of the dread: the knight's blade, Cryona's sword and the ghost sword. */
    public static final IafToolMaterial DREAD_KNIGHT =
            new IafToolMaterial("dread_knight", BlockTags.INCORRECT_FOR_IRON_TOOL, 1200, 6.0F, 4.0F, 12);
    public static final IafToolMaterial DREAD_QUEEN =
            new IafToolMaterial("dread_queen", BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 3000, 8.0F, 7.0F, 20);
    public static final IafToolMaterial GHOST =
            new IafToolMaterial("ghost", BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 1500, 8.0F, 5.0F, 16);
    public static final IafToolMaterial TROLL_WEAPON =
            new IafToolMaterial("troll_weapon", BlockTags.INCORRECT_FOR_STONE_TOOL, 600, 4.0F, 5.0F, 6);

    /**
     * Also the id prefix for the tier's tools and armour, for example dragonsteel_fire_sword.
     */
    public final String name;
    public final ToolMaterial material;

    public IafToolMaterial(String name, TagKey<Block> incorrectBlocksForDrops, int durability, float speed,
                           float attackDamageBonus, int enchantability) {
        this.name = name;
        // DRAGONBONE, for example, is repaired by the items in the tag repairs/dragonbone in the
        // mod namespace.
        TagKey<Item> repairTag = TagKey.create(Registries.ITEM, IafMod.id("repairs/" + name));
        this.material = new ToolMaterial(incorrectBlocksForDrops, durability, speed, attackDamageBonus,
                enchantability, repairTag);
    }

    /**
     * Both getters read straight from the wrapped ToolMaterial; for SILVER this gives a bonus of
     * 2.0 and a speed of 11.0.
     */
    public float getAttackDamageBonus() {
        return material.attackDamageBonus();
    }

    public float getSpeed() {
        return material.speed();
    }
}
