package com.torritia.item;

import com.torritia.item.ItemDragonEgg.EggType;

import net.minecraft.world.entity.EquipmentSlot;

/** Dragon scale armour of one colour; the renderer picks mesh and texture from it. */
public class ItemScaleArmor extends IafArmorItem {

    /** One set per colour; the constant's name is the texture stem. */
    public enum ScaleSet {
        armor_red(EggType.RED), armor_green(EggType.GREEN), armor_bronze(EggType.BRONZE), armor_gray(EggType.GRAY),
        armor_blue(EggType.BLUE), armor_white(EggType.WHITE), armor_sapphire(EggType.SAPPHIRE),
        armor_silver(EggType.SILVER), armor_electric(EggType.ELECTRIC), armor_amethyst(EggType.AMETHYST),
        armor_copper(EggType.COPPER), armor_black(EggType.BLACK);

        public final EggType eggType;

        ScaleSet(EggType eggType) {
            this.eggType = eggType;
        }
    }

    public final EggType eggType;
    public final ScaleSet armor_type;

    public ItemScaleArmor(ScaleSet armorType, IafArmorMaterial material, EquipmentSlot slot, Properties properties) {
        super(material, slot, properties);
        this.armor_type = armorType;
        this.eggType = armorType.eggType;
    }
}
