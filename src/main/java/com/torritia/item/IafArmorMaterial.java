/*
 * Builds one vanilla ArmorMaterial per armor set from a name, a defense array and the other stats,
 * then answers per-slot defense and toughness lookups from it. typeOf turns an equipment slot into
 * an armor type, both for those lookups here and for IafArmorItem's constructor.
 */
package com.torritia.item;

import com.torritia.IafMod;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

/**
 * Armor stats for the mod's own armor, wrapping a vanilla {@code ArmorMaterial} that is
 * shared by all pieces of a set. The repair tag and the equipment asset are both named
 * after the material in the mod's namespace.
 */
public final class IafArmorMaterial {

    public final ArmorMaterial material;
    public final String name;

    public IafArmorMaterial(String name, int durability, int[] defense, int enchantability,
                            Holder<SoundEvent> equipSound, float toughness) {
        // Knockback resistance defaults to zero in this overload.
        this(name, durability, defense, enchantability, equipSound, toughness, 0);
    }

    public IafArmorMaterial(String name, int durability, int[] defense, int enchantability,
                            Holder<SoundEvent> equipSound, float toughness, float knockbackResistance) {
        // Lowercasing comes first, so the prefix is stripped whatever its case:
        // "Iceandfire_fabric:Dragon Steel" becomes "dragon_steel".
        this.name = name.toLowerCase(Locale.ROOT).replace("iceandfire_fabric:", "").replace(" ", "_");
        // The array is read as boots, leggings, chestplate, helmet at indexes 0 to 3, so it needs
        // at least four entries; BODY reuses the chestplate value.
        Map<ArmorType, Integer> defenseMap = new EnumMap<>(Map.of(
                ArmorType.BOOTS, defense[0],
                ArmorType.LEGGINGS, defense[1],
                ArmorType.CHESTPLATE, defense[2],
                ArmorType.HELMET, defense[3],
                ArmorType.BODY, defense[2] // wolf armor uses body slot
        ));
        TagKey<Item> repairTag = TagKey.create(Registries.ITEM, IafMod.id("repairs/" + this.name));
        ResourceKey<EquipmentAsset> assetKey = ResourceKey.create(EquipmentAssets.ROOT_ID, IafMod.id(this.name));
        this.material = new ArmorMaterial(
                durability,
                defenseMap,
                Math.max(1, enchantability), // at least 1
                equipSound,
                toughness,
                knockbackResistance,
                repairTag,
                assetKey
        );
    }

    public int getDefenseForSlot(EquipmentSlot slot) {
        // Every slot that is not head, chest, legs or feet, such as a hand, falls to BODY in
        // typeOf and so reports the chestplate defense rather than zero.
        return material.defense().getOrDefault(typeOf(slot), 0);
    }

    public float getToughness() {
        return material.toughness();
    }

    public static ArmorType typeOf(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> ArmorType.HELMET;
            case CHEST -> ArmorType.CHESTPLATE;
            case LEGS -> ArmorType.LEGGINGS;
            case FEET -> ArmorType.BOOTS;
            default -> ArmorType.BODY;
        };
    }
}
