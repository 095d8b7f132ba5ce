// Stand-in for Minecraft's Items (host API, plain; not the real game): only the items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item ARROW = register("arrow");
    public static final Item BLAZE_POWDER = register("blaze_powder");
    public static final Item BLUE_ICE = register("blue_ice");
    public static final Item CAKE = register("cake");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item CROSSBOW = register("crossbow");
    public static final Item WHITE_BANNER = register("white_banner");
    public static final Item DIAMOND_AXE = register("diamond_axe");
    public static final Item DIAMOND_SWORD = register("diamond_sword");
    public static final Item EGG = register("egg");
    public static final Item ENDER_PEARL = register("ender_pearl");
    public static final Item GLOWSTONE = register("glowstone");
    public static final Item MACE = register("mace");
    public static final Item NETHERITE_AXE = register("netherite_axe");
    public static final Item NETHERITE_SWORD = register("netherite_sword");
    public static final Item PHANTOM_MEMBRANE = register("phantom_membrane");
    public static final Item POWDER_SNOW_BUCKET = register("powder_snow_bucket");
    public static final Item RABBIT_FOOT = register("rabbit_foot");
    public static final Item REDSTONE = register("redstone");
    public static final Item SHIELD = register("shield");
    public static final Item SPORE_BLOSSOM = register("spore_blossom");
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying");

    private Items() {
    }

    private static Item register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
