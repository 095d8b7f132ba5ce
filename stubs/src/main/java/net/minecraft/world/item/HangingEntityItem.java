// Stand-in for Minecraft's HangingEntityItem (host API, plain; not the real game).
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;

public class HangingEntityItem extends Item {
    private final EntityType<?> type;

    public HangingEntityItem(EntityType<?> type, Item.Properties properties) {
        super(properties);
        this.type = type;
    }
}
