/*
 * Fixed tuning values for the exiled pixie, kept as public static constants: a few counts, an
 * integer for each creature kind name, and the set of kind names that come from this mod rather
 * than vanilla. Both collections are immutable, so callers can read them but never change them at
 * runtime. Every name in OURS also has an entry in SEES, at either 6 or 3. Set.of, like
 * Map.ofEntries, throws during class initialisation if a name is listed twice.
 */
package com.torritia.pixie;

import java.util.Map;
import java.util.Set;

public final class ExiledLines {

    public static final int BOND = 12;

    public static final int FRIENDS_SAD = 4;
    public static final int FRIENDS_LOOK = 4;

    public static final int FRIENDS_CAKE = 3;

    /**
     * Keys are bare entity names without a namespace, covering both vanilla kinds and this mod's
     * kinds. Values fall into four tiers: 50 for villager, 30 for witch, and 6 or 3 for every
     * other name. Map.ofEntries builds an unmodifiable map and rejects duplicate keys, so each
     * name may appear only once. A get on an unlisted name returns null, so any caller needs its
     * own fallback for kinds not in the table.
     */
    public static final Map<String, Integer> SEES = Map.ofEntries(
            Map.entry("villager", 50),
            Map.entry("witch", 30),
            Map.entry("zombie", 6), Map.entry("skeleton", 6), Map.entry("creeper", 6),
            Map.entry("spider", 6), Map.entry("enderman", 6), Map.entry("cow", 6),
            Map.entry("sheep", 6), Map.entry("pig", 6), Map.entry("chicken", 6),
            Map.entry("horse", 6), Map.entry("wolf", 6), Map.entry("cat", 6),
            Map.entry("iron_golem", 6), Map.entry("slime", 6), Map.entry("drowned", 6),
            Map.entry("phantom", 6), Map.entry("pillager", 6), Map.entry("bee", 6),
            Map.entry("fox", 6), Map.entry("rabbit", 6), Map.entry("squid", 6),
            Map.entry("bat", 6), Map.entry("llama", 6), Map.entry("wandering_trader", 6),
            Map.entry("allay", 3), Map.entry("armadillo", 3), Map.entry("axolotl", 3),
            Map.entry("blaze", 3), Map.entry("bogged", 3), Map.entry("breeze", 3),
            Map.entry("camel", 3), Map.entry("camel_husk", 3), Map.entry("cave_spider", 3),
            Map.entry("cod", 3), Map.entry("copper_golem", 3), Map.entry("creaking", 3),
            Map.entry("dolphin", 3), Map.entry("donkey", 3), Map.entry("elder_guardian", 3),
            Map.entry("ender_dragon", 3), Map.entry("endermite", 3), Map.entry("evoker", 3),
            Map.entry("frog", 3), Map.entry("ghast", 3), Map.entry("happy_ghast", 3),
            Map.entry("giant", 3), Map.entry("glow_squid", 3), Map.entry("goat", 3),
            Map.entry("guardian", 3), Map.entry("hoglin", 3), Map.entry("husk", 3),
            Map.entry("illusioner", 3), Map.entry("magma_cube", 3), Map.entry("mooshroom", 3),
            Map.entry("mule", 3), Map.entry("nautilus", 3), Map.entry("ocelot", 3),
            Map.entry("panda", 3), Map.entry("parched", 3), Map.entry("parrot", 3),
            Map.entry("piglin", 3), Map.entry("piglin_brute", 3), Map.entry("polar_bear", 3),
            Map.entry("pufferfish", 3), Map.entry("ravager", 3), Map.entry("salmon", 3),
            Map.entry("shulker", 3), Map.entry("silverfish", 3), Map.entry("skeleton_horse", 3),
            Map.entry("sniffer", 3), Map.entry("snow_golem", 3), Map.entry("stray", 3),
            Map.entry("strider", 3), Map.entry("sulfur_cube", 3), Map.entry("tadpole", 3),
            Map.entry("trader_llama", 3), Map.entry("tropical_fish", 3), Map.entry("turtle", 3),
            Map.entry("vex", 3), Map.entry("vindicator", 3), Map.entry("warden", 3),
            Map.entry("wither", 3), Map.entry("wither_skeleton", 3), Map.entry("zoglin", 3),
            Map.entry("zombie_horse", 3), Map.entry("zombie_nautilus", 3),
            Map.entry("zombie_villager", 3), Map.entry("zombified_piglin", 3),
            // Ours.
            Map.entry("fire_dragon", 6), Map.entry("ice_dragon", 6),
            Map.entry("lightning_dragon", 6), Map.entry("siren", 6), Map.entry("cyclops", 6),
            Map.entry("troll", 6), Map.entry("pixie", 6), Map.entry("cockatrice", 6),
            Map.entry("dread", 6), Map.entry("hippogryph", 6),
            Map.entry("hippocampus", 3), Map.entry("deathworm", 3),
            Map.entry("gorgon", 3), Map.entry("stymphalian_bird", 3), Map.entry("sea_serpent", 3),
            Map.entry("ghost", 3), Map.entry("hydra", 3), Map.entry("myrmex", 3),
            Map.entry("amphithere", 3), Map.entry("dragon_egg", 3),
            Map.entry("stone_statue", 3), Map.entry("dragon_skeleton", 3),
            Map.entry("bone_dragon", 3));

    /** Kinds from this mod rather than vanilla. */
    public static final Set<String> OURS = Set.of(
            "fire_dragon", "ice_dragon", "lightning_dragon", "siren", "cyclops", "troll", "pixie",
            "cockatrice", "dread", "hippogryph",
            "hippocampus", "deathworm", "gorgon", "stymphalian_bird", "sea_serpent", "ghost",
            "hydra", "myrmex", "amphithere",
            "dragon_egg", "stone_statue", "dragon_skeleton", "bone_dragon");

    /**
     * Private and empty, so the holder cannot be instantiated and all access goes through the
     * static fields.
     */
    private ExiledLines() {
    }
}
