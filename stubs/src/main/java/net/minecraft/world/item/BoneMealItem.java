// Stand-in for Minecraft's BoneMealItem (host API, plain; not the real game).
package net.minecraft.world.item;

public class BoneMealItem extends Item {
    public BoneMealItem(Item.Properties properties) {
        super(properties);
    }
}
