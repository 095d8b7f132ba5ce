// Stand-in for Minecraft's Raid (host API, plain; not the real game).
package net.minecraft.world.entity.raid;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BannerPattern;

public class Raid {
    /** The raid captain's banner: a white banner named the ominous banner (its patterns are drawing only). */
    public static ItemStack getOminousBannerInstance(HolderGetter<BannerPattern> patterns) {
        ItemStack banner = new ItemStack(Items.WHITE_BANNER);
        banner.set(DataComponents.ITEM_NAME, Component.translatable("block.minecraft.ominous_banner"));
        return banner;
    }
}
