package com.torritia.item;

import com.torritia.entity.EntityTroll;

import net.minecraft.world.entity.EquipmentSlot;

/** Armour of troll leather; {@link #troll} is the kind of troll it came from (texture stem). */
public class ItemTrollArmor extends IafArmorItem {

    public final EntityTroll.TrollType troll;

    public ItemTrollArmor(EntityTroll.TrollType troll, IafArmorMaterial material, EquipmentSlot slot, Properties properties) {
        super(material, slot, properties);
        this.troll = troll;
    }
}
