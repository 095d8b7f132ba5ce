package com.torritia.item;

import com.torritia.IafMod;

import java.util.Locale;

import net.minecraft.resources.Identifier;

/** A troll's club, drawn with the troll weapon model and the texture of its {@link #weapon}. */
public class ItemTrollWeapon extends IafToolItem {

    public enum Weapon {
        AXE, COLUMN, HAMMER, TRUNK;

        public final Identifier TEXTURE =
                IafMod.id("textures/models/troll/weapon/weapon_" + name().toLowerCase(Locale.ROOT) + ".png");
    }

    public final Weapon weapon;

    public ItemTrollWeapon(Weapon weapon, Properties properties) {
        // Slow and heavy: 9 damage plus the tier bonus, a swing every 2 seconds.
        super(IafToolMaterial.TROLL_WEAPON, 9.0F, -3.5F, properties);
        this.weapon = weapon;
    }
}
