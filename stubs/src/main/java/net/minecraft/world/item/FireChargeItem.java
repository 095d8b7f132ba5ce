// Stand-in for Minecraft's FireChargeItem (host API, plain; not the real game).
package net.minecraft.world.item;

public class FireChargeItem extends Item {
    public FireChargeItem(Item.Properties properties) {
        super(properties);
    }
}
