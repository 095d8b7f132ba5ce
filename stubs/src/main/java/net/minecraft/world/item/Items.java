// Stand-in for Minecraft's Items (host API, plain; not the real game): only the items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    /**
     * Each field here is a plain Item with only a stack size, unlike the game, where tools,
     * weapons and armour such as these carry durability, attack damage or armour values in their
     * own properties; here they give no attribute modifiers, are never the correct tool for drops,
     * and armour is not worn by use.
     */
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item ARROW = register("arrow");
    public static final Item BLAZE_POWDER = register("blaze_powder");
    public static final Item BLUE_ICE = register("blue_ice");
    public static final Item CAKE = register("cake", 1);
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item COPPER_NUGGET = register("copper_nugget");
    public static final Item COPPER_SWORD = register("copper_sword", 1);
    public static final Item COPPER_AXE = register("copper_axe", 1);
    public static final Item COPPER_PICKAXE = register("copper_pickaxe", 1);
    public static final Item COPPER_SHOVEL = register("copper_shovel", 1);
    public static final Item COPPER_HOE = register("copper_hoe", 1);
    public static final Item COPPER_HELMET = register("copper_helmet", 1);
    public static final Item COPPER_CHESTPLATE = register("copper_chestplate", 1);
    public static final Item COPPER_LEGGINGS = register("copper_leggings", 1);
    public static final Item COPPER_BOOTS = register("copper_boots", 1);
    public static final Item CROSSBOW = register("crossbow", 1);
    public static final Item WHITE_BANNER = register("white_banner", 16);
    public static final Item DIAMOND_AXE = register("diamond_axe", 1);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);
    public static final Item EGG = register("egg", 16);
    public static final Item ENDER_PEARL = register("ender_pearl", 16);
    public static final Item GLOWSTONE = register("glowstone");
    public static final Item MACE = register("mace", 1);
    public static final Item NETHERITE_AXE = register("netherite_axe", 1);
    public static final Item NETHERITE_SWORD = register("netherite_sword", 1);
    public static final Item PHANTOM_MEMBRANE = register("phantom_membrane");
    public static final Item POWDER_SNOW_BUCKET = register("powder_snow_bucket", 1);
    public static final Item RABBIT_FOOT = register("rabbit_foot");
    public static final Item REDSTONE = register("redstone");
    public static final Item SHIELD = register("shield", 1);
    public static final Item SPORE_BLOSSOM = register("spore_blossom");
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", 1);
    public static final Item GLASS_BOTTLE = register("glass_bottle");

    private Items() {
    }

    public static final Item ICE = registerBlock(net.minecraft.world.level.block.Blocks.ICE);
    public static final Item PACKED_ICE = registerBlock(net.minecraft.world.level.block.Blocks.PACKED_ICE);
    public static final Item SNOW_BLOCK = registerBlock(net.minecraft.world.level.block.Blocks.SNOW_BLOCK);
    public static final Item SKELETON_SKULL = registerBlock(net.minecraft.world.level.block.Blocks.SKELETON_SKULL);
    public static final Item IRON_CHAIN = registerBlock(net.minecraft.world.level.block.Blocks.IRON_CHAIN);
    /**
     * These three, like BLUE_ICE, CAKE, GLOWSTONE and SPORE_BLOSSOM above, are plain Items here,
     * not block items as in the game, so their names take the item. prefix instead of block.
     */
    public static final Item DRAGON_EGG = register("dragon_egg");
    public static final Item END_ROD = register("end_rod");
    public static final Item POINTED_DRIPSTONE = register("pointed_dripstone");
    public static final Item GOAT_HORN = register("goat_horn", 1);
    public static final Item NETHER_STAR = register("nether_star");
    public static final Item SNOWBALL = register("snowball", 16);

    // Named only by the mod's data (loot tables) and its aliases: registered as the game's bootstrap does, with no field.
    static {
        for (String name : new String[] {"bone", "diamond", "emerald", "fire_charge", "glowstone_dust", "gold_ingot", "gold_nugget",
                "golden_apple", "iron_ingot", "lightning_rod", "magma_cream", "name_tag", "rotten_flesh", "spider_eye",
                "stick", "string", "sugar"}) {
            register(name);
        }
        register("iron_sword", 1);
        for (net.minecraft.world.level.block.Block block : new net.minecraft.world.level.block.Block[] {net.minecraft.world.level.block.Blocks.CAULDRON,
                net.minecraft.world.level.block.Blocks.COPPER_ORE, net.minecraft.world.level.block.Blocks.COPPER_BLOCK.unwaxed().unaffected()}) {
            registerBlock(block);
        }
        Identifier potion = Identifier.withDefaultNamespace("potion");
        Registry.register(BuiltInRegistries.ITEM, potion, new PotionItem(new Item.Properties().stacksTo(1).setId(ResourceKey.create(Registries.ITEM, potion))));
    }

    /** The block's item, under the block's id. */
    private static Item registerBlock(net.minecraft.world.level.block.Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return Registry.register(BuiltInRegistries.ITEM, id,
                new BlockItem(block, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
    }

    private static Item register(String name) {
        return register(name, 64);
    }

    private static Item register(String name, int maxStackSize) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties().stacksTo(maxStackSize).setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
