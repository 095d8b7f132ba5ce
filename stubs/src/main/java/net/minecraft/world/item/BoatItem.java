// Stand-in for Minecraft's BoatItem (host API, plain; not the real game).
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;

public class BoatItem extends Item {
    private final EntityType<?> type;

    public BoatItem(EntityType<?> type, Item.Properties properties) {
        super(properties);
        this.type = type;
    }
}
