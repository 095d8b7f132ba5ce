// Stand-in for Minecraft's LeadItem (host API, plain; not the real game).
package net.minecraft.world.item;

public class LeadItem extends Item {
    public LeadItem(Item.Properties properties) {
        super(properties);
    }
}
