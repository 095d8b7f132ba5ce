package com.torritia.item;

import net.minecraft.world.entity.EquipmentSlot;

/** Dragonsteel armour; the element (fire, ice, lightning) is read from the item id. */
public class ItemDragonsteelArmor extends IafArmorItem {

    public ItemDragonsteelArmor(IafArmorMaterial material, EquipmentSlot slot, Properties properties) {
        super(material, slot, properties);
    }
}
