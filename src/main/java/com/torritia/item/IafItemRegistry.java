/*
 * Registers every item of the mod and fills the items tab in registration order. init() goes
 * through item(), which sets the key of the item about to be built in a static field, runs the
 * factory so that props() can stamp that id onto the item's properties, then clears the field,
 * registers the item and appends it to TAB_ITEMS. The helpers plain, dragonArmor, tools and armor
 * build on item() to turn one prefix into one id or a family of ids. Armour materials are created
 * inline per set, each with its own name and stats.
 */
package com.torritia.item;

import com.torritia.IafMod;
import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.EntityTroll.TrollType;
import com.torritia.item.ItemDragonEgg.EggType;
import com.torritia.item.ItemScaleArmor.ScaleSet;
import com.torritia.item.ItemSeaSerpentArmor.SerpentColor;
import com.torritia.item.ItemTrollWeapon.Weapon;
import com.torritia.pixie.OrbKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;

/**
 * The mod's items, each registered as {@code <modid>:<snake_case>}. Block items are registered
 * with their blocks by {@link IafBlockRegistry}; this class only lists them for the blocks tab.
 */
public final class IafItemRegistry {

    /** Items tab contents; list order is display order. */
    public static final List<Item> TAB_ITEMS = new ArrayList<>();
    /**
     * Blocks tab contents: the block items, added by {@link IafBlockRegistry} in registration
     * order; blocks whose {@code INoTab.shouldBeInTab()} is false are left out.
     */
    public static final List<Item> TAB_BLOCKS = new ArrayList<>();

    /** Armour pieces in the order of their id suffixes: helmet, chestplate, leggings, boots. */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    /**
     * Parallel to ARMOR_SLOTS: index i gives both the slot and the id suffix, so the two arrays
     * must keep the same length and order; armor() walks ARMOR_SLOTS and indexes this array with
     * the same counter.
     */
    private static final String[] ARMOR_PIECES = {"helmet", "chestplate", "leggings", "boots"};

    // Armour materials; defence order is boots, leggings, chestplate, helmet.
    public static final IafArmorMaterial SILVER_ARMOR =
            new IafArmorMaterial("silver", 15, new int[]{2, 5, 6, 2}, 20, SoundEvents.ARMOR_EQUIP_IRON, 0.0F);
    /**
     * Read against the order above, silver gives boots 2, leggings 5, chestplate 6 and helmet 2,
     * while the blindfold gives only its helmet a point of defence, matching its use as a head
     * item.
     */
    public static final IafArmorMaterial BLINDFOLD_ARMOR =
            new IafArmorMaterial("blindfold", 5, new int[]{0, 0, 0, 1}, 10, SoundEvents.ARMOR_EQUIP_LEATHER, 0.0F);

    /**
     * All these fields stay null until init() runs; items registered inside loops get no field and
     * can be reached only through the item registry or TAB_ITEMS.
     */
    public static Item DRAGON_SKULL_FIRE;
    public static Item DRAGON_SKULL_ICE;
    public static Item DRAGON_SKULL_LIGHTNING;
    public static Item DRAGON_BONE;
    public static Item FIRE_DRAGON_BLOOD;
    public static Item ICE_DRAGON_BLOOD;
    public static Item LIGHTNING_DRAGON_BLOOD;
    public static Item FIRE_DRAGON_HEART;
    public static Item ICE_DRAGON_HEART;
    public static Item LIGHTNING_DRAGON_HEART;

    public static Item DRAGONARMOR_IRON_0;
    public static Item DRAGONARMOR_IRON_1;
    public static Item DRAGONARMOR_IRON_2;
    public static Item DRAGONARMOR_IRON_3;
    public static Item DRAGONARMOR_NETHERITE_0;
    public static Item DRAGONARMOR_NETHERITE_1;
    public static Item DRAGONARMOR_NETHERITE_2;
    public static Item DRAGONARMOR_NETHERITE_3;

    public static Item PIXIE_DUST;
    public static Item AMBROSIA;
    public static Item CYCLOPS_EYE;
    public static Item HIPPOGRYPH_TALON;
    public static Item DEATHWORM_GAUNTLET_YELLOW;
    public static Item DEATHWORM_GAUNTLET_RED;
    public static Item DEATHWORM_GAUNTLET_WHITE;
    public static Item TIDE_TRIDENT;

    public static Item DREAD_KNIGHT_SWORD;
    public static Item DREAD_QUEEN_SWORD;
    public static Item DREAD_QUEEN_STAFF;
    public static Item GHOST_SWORD;
    public static Item RIDER_SEAL;

    /** Key of the item being built, so that {@link #props()} can carry its id. */
    private static ResourceKey<Item> building;

    private IafItemRegistry() {
    }

    /** Fresh properties carrying the id of the item being registered. */
    public static Item.Properties props() {
        // building is set only while item() runs a factory, so props() carries the right id only
        // when called inside a factory passed to item(); called at any other time it gets a null
        // key.
        return new Item.Properties().setId(building);
    }

    /**
     * Registration order is also tab order, so moving a line here moves the item in the items tab.
     */
    public static void init() {
        // Dragons: skulls (the tab icon comes first), bone, blood, hearts, eggs, scales.
        DRAGON_SKULL_FIRE = item("dragon_skull_fire", () -> new Item(props().stacksTo(1)));
        DRAGON_SKULL_ICE = item("dragon_skull_ice", () -> new Item(props().stacksTo(1)));
        DRAGON_SKULL_LIGHTNING = item("dragon_skull_lightning", () -> new Item(props().stacksTo(1)));
        DRAGON_BONE = plain("dragon_bone");
        FIRE_DRAGON_BLOOD = plain("fire_dragon_blood");
        ICE_DRAGON_BLOOD = plain("ice_dragon_blood");
        LIGHTNING_DRAGON_BLOOD = plain("lightning_dragon_blood");
        FIRE_DRAGON_HEART = plain("fire_dragon_heart");
        ICE_DRAGON_HEART = plain("ice_dragon_heart");
        LIGHTNING_DRAGON_HEART = plain("lightning_dragon_heart");
        // Eggs and scales use two separate loops so that all twelve eggs come before all twelve
        // scales in the tab; RED yields dragonegg_red here and dragonscales_red below.
        for (EggType egg : EggType.values()) {
            item("dragonegg_" + egg.id(), () -> new ItemDragonEgg(egg, props()));
        }
        for (EggType egg : EggType.values()) {
            plain("dragonscales_" + egg.id());
        }
        item("dragon_horn", () -> new ItemDragonHorn(props()));
        item("summoning_crystal", () -> new ItemSummoningCrystal(props()));

        // Dragon bone and dragonsteel gear.
        tools("dragonbone", IafToolMaterial.DRAGONBONE);
        // steels and elements are paired by index, so i = 0 registers fire_dragonsteel_ingot, the
        // tools dragonsteel_fire_sword and so on, and the armour dragonsteel_fire_helmet and so
        // on.
        IafToolMaterial[] steels = {
                IafToolMaterial.DRAGONSTEEL_FIRE, IafToolMaterial.DRAGONSTEEL_ICE, IafToolMaterial.DRAGONSTEEL_LIGHTNING};
        String[] elements = {"fire", "ice", "lightning"};
        for (int i = 0; i < steels.length; i++) {
            IafToolMaterial steel = steels[i];
            // Not "dragonsteel_...": that prefix marks dragonsteel gear for the pixie's quests.
            plain(elements[i] + "_dragonsteel_ingot");
            tools(steel.name, steel);
            // A new material is built on each pass so that every element has its own name; all
            // three share the same stats, for example chestplate 9 and boots 4.
            IafArmorMaterial armor = new IafArmorMaterial(steel.name, 45, new int[]{4, 7, 9, 4}, 10,
                    SoundEvents.ARMOR_EQUIP_NETHERITE, 6.0F, 0.1F);
            armor(steel.name, slot -> new ItemDragonsteelArmor(armor, slot, props()));
        }

        // Armour worn by dragons, one piece per dragon armour slot 0..3.
        DRAGONARMOR_IRON_0 = dragonArmor("dragonarmor_iron_0");
        DRAGONARMOR_IRON_1 = dragonArmor("dragonarmor_iron_1");
        DRAGONARMOR_IRON_2 = dragonArmor("dragonarmor_iron_2");
        DRAGONARMOR_IRON_3 = dragonArmor("dragonarmor_iron_3");
        DRAGONARMOR_NETHERITE_0 = dragonArmor("dragonarmor_netherite_0");
        DRAGONARMOR_NETHERITE_1 = dragonArmor("dragonarmor_netherite_1");
        DRAGONARMOR_NETHERITE_2 = dragonArmor("dragonarmor_netherite_2");
        DRAGONARMOR_NETHERITE_3 = dragonArmor("dragonarmor_netherite_3");

        for (ScaleSet set : ScaleSet.values()) {
            IafArmorMaterial armor = new IafArmorMaterial(set.name(), 36, new int[]{3, 6, 8, 3}, 15,
                    SoundEvents.ARMOR_EQUIP_DIAMOND, 2.0F);
            armor(set.name(), slot -> new ItemScaleArmor(set, armor, slot, props()));
        }

        // Silver and sapphire.
        plain("silver_ingot");
        plain("silver_nugget");
        plain("sapphire_gem");
        tools("silver", IafToolMaterial.SILVER);
        // The prefix gives ids such as armor_silver_metal_helmet, and all four pieces share the
        // SILVER_ARMOR constant.
        armor("armor_silver_metal", slot -> new ItemSilverArmor(SILVER_ARMOR, slot, props()));

        // Pixies.
        PIXIE_DUST = plain("pixie_dust");
        // One orb per OrbKind constant, with its id taken from the lower-cased enum name.
        for (OrbKind kind : OrbKind.values()) {
            item("pixie_orb_" + kind.name().toLowerCase(Locale.ROOT), () -> new ItemPixieOrb(kind, props().stacksTo(1)));
        }
        AMBROSIA = item("ambrosia", () -> new Item(props().stacksTo(1)));

        // Creatures.
        CYCLOPS_EYE = plain("cyclops_eye");
        HIPPOGRYPH_TALON = plain("hippogryph_talon");
        item("gorgon_head", () -> new Item(props().stacksTo(1)));
        item("blindfold", () -> new IafArmorItem(BLINDFOLD_ARMOR, EquipmentSlot.HEAD, props()));
        // Each colour registers its chitin, a material named for example deathworm_yellow, and the
        // four pieces deathworm_yellow_helmet through deathworm_yellow_boots.
        for (String color : new String[]{"yellow", "red", "white"}) {
            plain("deathworm_chitin_" + color);
            IafArmorMaterial armor = new IafArmorMaterial("deathworm_" + color, 20, new int[]{2, 5, 6, 2}, 15,
                    SoundEvents.ARMOR_EQUIP_CHAIN, 1.5F);
            armor("deathworm_" + color, slot -> new ItemDeathwormArmor(armor, slot, props()));
        }
        DEATHWORM_GAUNTLET_YELLOW = item("deathworm_gauntlet_yellow", () -> new Item(props().durability(500)));
        DEATHWORM_GAUNTLET_RED = item("deathworm_gauntlet_red", () -> new Item(props().durability(500)));
        DEATHWORM_GAUNTLET_WHITE = item("deathworm_gauntlet_white", () -> new Item(props().durability(500)));
        for (TrollType kind : TrollType.values()) {
            // For a troll kind this prefix yields troll_<kind>_leather and the four troll_<kind>
            // armour pieces.
            String name = "troll_" + kind.name().toLowerCase(Locale.ROOT);
            plain(name + "_leather");
            IafArmorMaterial armor = new IafArmorMaterial(name, 20, new int[]{1, 4, 5, 2}, 10,
                    SoundEvents.ARMOR_EQUIP_LEATHER, 1.0F);
            armor(name, slot -> new ItemTrollArmor(kind, armor, slot, props()));
        }
        for (Weapon weapon : Weapon.values()) {
            item("troll_weapon_" + weapon.name().toLowerCase(Locale.ROOT), () -> new ItemTrollWeapon(weapon, props()));
        }
        for (SerpentColor color : SerpentColor.values()) {
            // resourceName is used unchanged here, unlike the enum names elsewhere, which are
            // lower-cased, so it must already be in id form; for each colour this gives
            // sea_serpent_scales_<name> and tide_<name>_helmet and its siblings.
            plain("sea_serpent_scales_" + color.resourceName);
            IafArmorMaterial armor = new IafArmorMaterial("tide_" + color.resourceName, 30, new int[]{3, 6, 7, 3}, 25,
                    SoundEvents.ARMOR_EQUIP_GOLD, 2.5F);
            armor("tide_" + color.resourceName, slot -> new ItemSeaSerpentArmor(color, armor, slot, props()));
        }
        TIDE_TRIDENT = item("tide_trident", () -> new Item(props().durability(400)));

        // The dread and Cryona.
        DREAD_KNIGHT_SWORD = item("dread_knight_sword", () -> new IafToolItem(IafToolMaterial.DREAD_KNIGHT, IafToolItem.Kind.SWORD));
        DREAD_QUEEN_SWORD = item("dread_queen_sword", () -> new IafToolItem(IafToolMaterial.DREAD_QUEEN, IafToolItem.Kind.SWORD));
        DREAD_QUEEN_STAFF = item("dread_queen_staff", () -> new ItemDreadQueenStaff(props().stacksTo(1)));
        GHOST_SWORD = item("ghost_sword", () -> new IafToolItem(IafToolMaterial.GHOST, IafToolItem.Kind.SWORD));
        RIDER_SEAL = item("rider_seal", () -> new Item(props().stacksTo(1)));
    }

    /** Registers an item and puts it in the items tab. */
    private static <T extends Item> T item(String name, Supplier<T> factory) {
        // The key is set before the factory runs, because props() inside the factory reads it. It
        // is cleared afterwards, so a later props() call cannot reuse this item's id. Only then is
        // the item registered and added to the tab. The generic return type lets callers keep the
        // subclass.
        Identifier id = IafMod.id(name);
        building = ResourceKey.create(Registries.ITEM, id);
        T item = factory.get();
        building = null;
        Registry.register(BuiltInRegistries.ITEM, id, item);
        TAB_ITEMS.add(item);
        return item;
    }

    private static Item plain(String name) {
        // props() is called inside the lambda, so it runs while item() holds this name's key.
        return item(name, () -> new Item(props()));
    }

    private static Item dragonArmor(String name) {
        return item(name, () -> new Item(props().stacksTo(1)));
    }

    /** Sword, pickaxe, axe, shovel and hoe of a tier, as {@code <prefix>_<kind>}. */
    private static void tools(String prefix, IafToolMaterial tier) {
        // One item per Kind constant, named <prefix>_<kind in lower case>; for DRAGONBONE that
        // includes dragonbone_sword.
        for (IafToolItem.Kind kind : IafToolItem.Kind.values()) {
            item(prefix + "_" + kind.name().toLowerCase(Locale.ROOT), () -> new IafToolItem(tier, kind));
        }
    }

    /** Helmet, chestplate, leggings and boots, as {@code <prefix>_<piece>}. */
    private static void armor(String prefix, Function<EquipmentSlot, Item> piece) {
        for (int i = 0; i < ARMOR_SLOTS.length; i++) {
            EquipmentSlot slot = ARMOR_SLOTS[i];
            // The slot is copied into a local first so that the lambda captures a fixed value
            // rather than the loop counter.
            item(prefix + "_" + ARMOR_PIECES[i], () -> piece.apply(slot));
        }
    }
}
