// Stand-in for Minecraft's SpawnEggItem (host API, plain; not the real game).
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Item.Properties properties) {
        super(properties);
    }
}
