// Stand-in for Minecraft's FlintAndSteelItem (host API, plain; not the real game).
package net.minecraft.world.item;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Item.Properties properties) {
        super(properties);
    }
}
