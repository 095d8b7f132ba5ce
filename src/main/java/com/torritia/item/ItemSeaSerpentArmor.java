package com.torritia.item;

import net.minecraft.world.entity.EquipmentSlot;

/** Tide guardian armour made from sea serpent scales of one colour. */
public class ItemSeaSerpentArmor extends IafArmorItem {

    /** Sea serpent colours; {@link #resourceName} names the texture and the item ids. */
    public enum SerpentColor {
        BLUE("blue"), GREEN("green"), PURPLE("purple"), RED("red"), TEAL("teal");

        public final String resourceName;

        SerpentColor(String resourceName) {
            this.resourceName = resourceName;
        }
    }

    public final SerpentColor armor_type;

    public ItemSeaSerpentArmor(SerpentColor color, IafArmorMaterial material, EquipmentSlot slot, Properties properties) {
        super(material, slot, properties);
        this.armor_type = color;
    }
}
