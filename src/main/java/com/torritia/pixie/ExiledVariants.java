package com.torritia.pixie;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritia.IafMod;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.util.RandomSource;

/**
 * The twenty exiled pixies, each with her own dress, her own eyes, and her own name. The variants
 * met so far are kept in config/iceandfire_fabric/exiled_pixies.json, and none comes twice before
 * all twenty have come.
 */
public final class ExiledVariants {

    /**
     * NAMES, DRESS and EYES must each hold exactly COUNT entries.
     */
    public static final int COUNT = 20;

    /** Her name. */
    public static final String[] NAMES = {
            "Albia", "Brisa", "Ceniza", "Lumi", "Selene",
            "Opala", "Nácar", "Bruma", "Escarcha", "Marfil",
            "Lirio", "Rocío", "Alba", "Perla", "Vela",
            "Hiedra", "Sauce", "Cirro", "Azahar", "Ondina"};

    /** Her dress, and her eyes, as colours. */
    public static final int[] DRESS = {15899320, 9362878, 11906800, 15651454, 10926578,
            14919904, 16170652, 13355990, 9428459, 14930864,
            13478382, 13166222, 16032656, 14266306, 15656334,
            11068320, 12571561, 10275824, 16238218, 9426639};
    public static final int[] EYES = {14700682, 3122556, 7298249, 13933074, 5007057,
            2075074, 14254655, 7240858, 1485254, 11569710,
            10244049, 6006830, 14573118, 12081272, 13606926,
            4103770, 7311682, 3109580, 14384930, 2331020};

    private ExiledVariants() {}

    public static int of(int variant) {
        // floorMod wraps every int into range: -1 gives 19, 23 gives 3.
        return Math.floorMod(variant, COUNT);
    }

    public static String name(int variant) {
        return NAMES[of(variant)];
    }

    /** Her dress colour, lightened, for dust particles. */
    public static float[] dust(int variant) {
        int c = DRESS[of(variant)];
        // Each channel is mapped into 0.55 to 1.0, so 0 becomes 0.55 and 255 becomes 1.0.
        return new float[]{0.55F + 0.45F * ((c >> 16) & 0xFF) / 255F,
                0.55F + 0.45F * ((c >> 8) & 0xFF) / 255F,
                0.55F + 0.45F * (c & 0xFF) / 255F};
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("iceandfire_fabric")
                .resolve("exiled_pixies.json");
    }

    /** The round so far (a missing or garbled file reads as an empty round). */
    static synchronized Set<Integer> seen() {
        // Insertion order is kept, so the last element is the variant met most recently.
        Set<Integer> seen = new LinkedHashSet<>();
        try {
            Path file = file();
            if (Files.exists(file)) {
                for (JsonElement v : JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("seen")) {
                    int id = v.getAsInt();
                    // Ids outside 0 to 19 are dropped, and duplicates collapse into one.
                    if (id >= 0 && id < COUNT) {
                        seen.add(id);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // A failure partway through keeps the ids read before it.
            IafMod.LOGGER.warn("Could not read the exiled pixies' round: {}", e.toString());
        }
        return seen;
    }

    private static void save(Set<Integer> seen) {
        JsonObject root = new JsonObject();
        root.addProperty("about", "The exiled pixies met so far in this round (one per world; none comes"
                + " again before all twenty have come).");
        JsonArray list = new JsonArray();
        seen.forEach(list::add);
        root.add("seen", list);
        try {
            Path file = file();
            Files.createDirectories(file.getParent());
            // A failed write is only logged; the next call reads the old file again.
            Files.writeString(file, root.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            IafMod.LOGGER.warn("Could not keep the exiled pixies' round: {}", e.toString());
        }
    }

    /** The variant this world meets next: anyone not yet seen, at random; once all twenty have been
     *  seen the round starts over (never beginning with the variant just seen). */
    public static synchronized int next(RandomSource random) {
        Set<Integer> seen = seen();
        List<Integer> pool = new ArrayList<>();
        for (int i = 0; i < COUNT; i++) {
            if (!seen.contains(i)) {
                pool.add(i);
            }
        }
        if (pool.isEmpty()) {
            // The newest entry is left out of the new pool, which then holds 19 variants.
            int last = seen.isEmpty() ? -1 : new ArrayList<>(seen).get(seen.size() - 1);
            // Cleared before the pick is added, so a new round's file holds only the pick.
            seen.clear();
            for (int i = 0; i < COUNT; i++) {
                if (i != last) {
                    pool.add(i);
                }
            }
        }
        int pick = pool.get(random.nextInt(pool.size()));
        seen.add(pick);
        save(seen);
        return pick;
    }
}
