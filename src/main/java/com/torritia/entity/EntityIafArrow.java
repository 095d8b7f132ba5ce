package com.torritia.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A plain arrow of the mod's arrow base: the dragon, hydra, sea-serpent and other arrow types. */
public class EntityIafArrow extends IafArrow {

    public EntityIafArrow(EntityType<? extends EntityIafArrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(Items.ARROW);
    }
}
