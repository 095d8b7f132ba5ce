package com.torritia.item;

import com.torritia.pixie.OrbKind;

import net.minecraft.world.item.Item;

/**
 * A pixie orb. Placed in the pixie menu's slot for its kind, it makes the bonded pixie immune
 * to damage of that kind.
 */
public class ItemPixieOrb extends Item {

    public final OrbKind kind;

    public ItemPixieOrb(OrbKind kind, Properties properties) {
        super(properties);
        this.kind = kind;
    }
}
