// Stand-in for Minecraft's ArmorStandItem (host API, plain; not the real game).
package net.minecraft.world.item;

public class ArmorStandItem extends Item {
    public ArmorStandItem(Item.Properties properties) {
        super(properties);
    }
}
