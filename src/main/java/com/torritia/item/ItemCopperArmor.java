/*
 * Armor item built from a given material and slot, using the shared item properties.
 */
package com.torritia.item;

import net.minecraft.class_1304;

public class ItemCopperArmor extends IafArmorItem {
    public ItemCopperArmor(IafArmorMaterial material, class_1304 slot) {
        super(material, slot, IafItemRegistry.props());
    }
}
