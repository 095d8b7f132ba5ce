package com.torritia.item;

import com.torritia.entity.DragonType;

import java.util.Locale;

import net.minecraft.world.item.Item;

/** A dragon egg of one colour; the egg quest looks for any of them in the inventory. */
public class ItemDragonEgg extends Item {

    /** The twelve dragon colours, four per dragon type, in variant order 0..3. */
    public enum EggType {
        RED(DragonType.FIRE), GREEN(DragonType.FIRE), BRONZE(DragonType.FIRE), GRAY(DragonType.FIRE),
        BLUE(DragonType.ICE), WHITE(DragonType.ICE), SAPPHIRE(DragonType.ICE), SILVER(DragonType.ICE),
        ELECTRIC(DragonType.LIGHTNING), AMETHYST(DragonType.LIGHTNING), COPPER(DragonType.LIGHTNING),
        BLACK(DragonType.LIGHTNING);

        public final DragonType dragonType;

        EggType(DragonType dragonType) {
            this.dragonType = dragonType;
        }

        /** Lower-case name used in item ids, e.g. {@code dragonegg_red}. */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public final EggType type;

    public ItemDragonEgg(EggType type, Properties properties) {
        super(properties.stacksTo(1));
        this.type = type;
    }
}
