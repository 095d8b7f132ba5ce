package com.torritia.item;

import net.minecraft.world.entity.EquipmentSlot;

/** Silver armour, drawn with its own mesh and layer textures. */
public class ItemSilverArmor extends IafArmorItem {

    public ItemSilverArmor(IafArmorMaterial material, EquipmentSlot slot, Properties properties) {
        super(material, slot, properties);
    }
}
