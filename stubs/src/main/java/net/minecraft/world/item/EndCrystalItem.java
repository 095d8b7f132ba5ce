// Stand-in for Minecraft's EndCrystalItem (host API, plain; not the real game).
package net.minecraft.world.item;

public class EndCrystalItem extends Item {
    public EndCrystalItem(Item.Properties properties) {
        super(properties);
    }
}
