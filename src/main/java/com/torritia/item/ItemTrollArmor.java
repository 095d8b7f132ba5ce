package com.torritia.item;

import net.minecraft.world.entity.EquipmentSlot;

/** Armour of troll leather; {@link #troll} names the kind of troll it came from. */
public class ItemTrollArmor extends IafArmorItem {

    /** The troll kinds whose leather makes armour; the lower-case name is the texture stem. */
    public enum TrollKind {
        FOREST, FROST, MOUNTAIN
    }

    public final TrollKind troll;

    public ItemTrollArmor(TrollKind troll, IafArmorMaterial material, EquipmentSlot slot, Properties properties) {
        super(material, slot, properties);
        this.troll = troll;
    }
}
