package com.torritia.item;

import net.minecraft.world.entity.EquipmentSlot;

/** Death worm chitin armour; the colour (yellow, red, white) is read from the item id. */
public class ItemDeathwormArmor extends IafArmorItem {

    public ItemDeathwormArmor(IafArmorMaterial material, EquipmentSlot slot, Properties properties) {
        super(material, slot, properties);
    }
}
