// Stand-in for Minecraft's MinecartItem (host API, plain; not the real game).
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;

public class MinecartItem extends Item {
    private final EntityType<?> type;

    public MinecartItem(EntityType<?> type, Item.Properties properties) {
        super(properties);
        this.type = type;
    }
}
