/*
 * Defines the pixie abilities: five colors numbered 0 to 4, each with one inborn support that has
 * no teaching item and three spells taught by an item. Lookups take any color and reduce it modulo
 * 5, and bit() gives each ability its own bit in an int mask.
 */
package com.torritia.pixie;

import com.torritia.item.IafItemRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Pixie abilities. Supports are the inborn ability of each color and have no
 * teaching item; spells are taught by their teacher item.
 */
public enum PixieAbility {
    STRIKE(0, null, 1, 70, "strike"),
    RAGE(0, () -> Items.BLAZE_POWDER, 1, 900, "rage"),
    SHOCKWAVE(0, () -> IafItemRegistry.DRAGON_BONE, 3, 400, "shockwave"),
    PILLAR(0, () -> IafItemRegistry.FIRE_DRAGON_BLOOD, 5, 600, "pillar"),
    LIFT(1, null, 1, 100, "lift"),
    BLINK(1, () -> Items.ENDER_PEARL, 1, 240, "blink"),
    GRAVITY(1, () -> Items.PHANTOM_MEMBRANE, 3, 500, "gravity"),
    STARFALL(1, () -> Items.AMETHYST_SHARD, 5, 700, "starfall"),
    FROST(2, null, 1, 60, "frost"),
    SPEAR(2, () -> Items.BLUE_ICE, 1, 300, "spear"),
    PRISON(2, () -> Items.POWDER_SNOW_BUCKET, 3, 400, "prison"),
    BLIZZARD(2, () -> IafItemRegistry.ICE_DRAGON_BLOOD, 5, 700, "blizzard"),
    MEND(3, null, 1, 100, "mend"),
    ROOTS(3, () -> Items.SPORE_BLOSSOM, 1, 400, "roots"),
    BLESSING(3, () -> IafItemRegistry.AMBROSIA, 3, 800, "blessing"),
    REBIRTH(3, () -> Items.TOTEM_OF_UNDYING, 5, 6000, "rebirth"),
    SPARK(4, null, 1, 70, "spark"),
    THUNDER(4, () -> Items.COPPER_INGOT, 1, 240, "thunder"),
    OVERCHARGE(4, () -> Items.GLOWSTONE, 3, 800, "overcharge"),
    STORM(4, () -> IafItemRegistry.LIGHTNING_DRAGON_BLOOD, 5, 700, "storm");

    public final int color;
    /**
     * Supplier defers resolving the item until it is asked for, rather than at enum
     * initialization.
     */
    private final Supplier<Item> teacher; // null for supports
    public final int minLevel;
    public final int cooldown;
    public final String name;

    PixieAbility(int color, Supplier<Item> teacher, int minLevel, int cooldown,
                 String name) {
        this.color = color;
        this.teacher = teacher;
        this.minLevel = minLevel;
        this.cooldown = cooldown;
        this.name = name;
    }

    /** Ability by ordinal; the id wraps around the number of abilities. */
    public static PixieAbility of(int id) {
        // floorMod keeps negative ids in range: of(-1) gives index 19, STORM; of(20) gives STRIKE.
        return values()[Math.floorMod(id, values().length)];
    }

    /** One bit per ability, by declaration order. */
    public int bit() {
        // Twenty abilities fit in an int; PILLAR, ordinal 3, gives 8.
        return 1 << ordinal();
    }

    public boolean support() {
        return teacher == null;
    }

    public ItemStack teacher() {
        // A new stack on each call, so callers may change it freely.
        return teacher == null ? ItemStack.EMPTY : new ItemStack(teacher.get());
    }

    public static PixieAbility supportOf(int color) {
        for (PixieAbility a : values())
            if (a.color == Math.floorMod(color, 5) && a.support()) return a;
        // Reached only if no entry matches, which the five declared supports prevent.
        return STRIKE;
    }

    public static List<PixieAbility> spellsOf(int color) {
        List<PixieAbility> list = new ArrayList<>();
        for (PixieAbility a : values())
            if (a.color == Math.floorMod(color, 5) && !a.support()) list.add(a);
        return list;
    }

    public static PixieAbility taughtBy(int color, Item item) {
        for (PixieAbility a : spellsOf(color)) {
            // spellsOf leaves out supports, so teacher is non-null here; null is returned when the
            // item teaches no spell of this color.
            if (a.teacher.get() == item) return a;
        }
        return null;
    }

    public static boolean teachesAny(Item item) {
        for (PixieAbility a : values())
            if (!a.support() && a.teacher.get() == item) return true;
        return false;
    }
}
