/*
 * Checks that spawn-biome rules read from JSON accept a biome when all entries of one pool match
 * it, that a negated entry flips its result, and that the reader refuses text whose citadel_format
 * is missing or not 0. A single Gson with the custom deserializer parses RULES, and the biome
 * helper builds bare holders that carry only a key and the tags given, so each verdict rests on
 * nothing but that id and those tags.
 */
package com.torritia.config.biome;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import org.junit.jupiter.api.Test;

/** Spawn-biome rules read from JSON: pools, negation, legacy names and the format check. */
class IafSpawnBiomeDataTest {
    /**
     * The same instance also writes the rules back out in the round-trip test, so reading and
     * writing share one configuration.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(IafSpawnBiomeData.class, new IafSpawnBiomeData.Deserializer()).create();

    /**
     * Pool one needs the c:is_forest tag and rejects the dark_forest id by name; pool two holds
     * the legacy dictionary name Snowy.
     */
    private static final String RULES = """
            {"citadel_format": 0, "biomes": [
              [{"type": "BIOME_TAG", "negate": false, "value": "c:is_forest"},
               {"type": "REGISTRY_NAME", "negate": true, "value": "minecraft:dark_forest"}],
              [{"type": "BIOME_DICT", "negate": false, "value": "Snowy"}]
            ]}""";

    private static Holder<Biome> biome(String id, String... tags) {
        // The holder is built outside any registry, with empty generation settings, so the test
        // needs no loaded world.
        Holder.Reference<Biome> holder = new Holder.Reference<>(
                ResourceKey.create(Registries.BIOME, Identifier.parse(id)), new Biome(new BiomeGenerationSettings()));
        // With no tags passed, the holder belongs to no tag, so plain tag entries fail on it and
        // negated ones pass.
        holder.bindTags(List.of(tags).stream().map(t -> TagKey.create(Registries.BIOME, Identifier.parse(t))).toList());
        return holder;
    }

    @Test
    void biomeMatchesWhenEveryEntryOfOnePoolMatches() {
        IafSpawnBiomeData data = GSON.fromJson(RULES, IafSpawnBiomeData.class);
        assertTrue(data.matches(biome("minecraft:forest", "c:is_forest")));
        // the negated registry name fails the first pool; no other pool matches
        assertFalse(data.matches(biome("minecraft:dark_forest", "c:is_forest")));
        // legacy name, any case, through its common tag
        assertTrue(data.matches(biome("minecraft:snowy_plains", "c:is_snowy")));
        // The desert has neither the forest tag nor the snowy one, so neither pool accepts it.
        assertFalse(data.matches(biome("minecraft:desert", "c:is_desert")));
    }

    @Test
    void emptyPoolsAndUnknownLegacyNamesMatchNothing() {
        // The entry goes into pool index 2, and the test expects the empty pools ahead of it, plus
        // an unknown category, to match nothing.
        IafSpawnBiomeData padded = new IafSpawnBiomeData()
                .addBiomeEntry(BiomeEntryType.BIOME_CATEGORY, false, "no_such_category", 2);
        assertFalse(padded.matches(biome("minecraft:forest", "c:is_forest")));
        // Negating an entry that matches nothing makes it match everything, even a biome with no
        // tags.
        IafSpawnBiomeData negatedUnknown = new IafSpawnBiomeData()
                .addBiomeEntry(BiomeEntryType.BIOME_CATEGORY, true, "no_such_category", 0);
        assertTrue(negatedUnknown.matches(biome("minecraft:forest")));
    }

    @Test
    void writtenRulesReadBackAndOtherFormatsAreRefused() {
        IafSpawnBiomeData data = GSON.fromJson(RULES, IafSpawnBiomeData.class);
        // Reading back what was written must keep both the pools and the negation, as the two
        // checks below show.
        IafSpawnBiomeData again = GSON.fromJson(GSON.toJson(data), IafSpawnBiomeData.class);
        assertTrue(again.matches(biome("minecraft:forest", "c:is_forest")));
        assertFalse(again.matches(biome("minecraft:dark_forest", "c:is_forest")));

        // Text with no citadel_format field is refused.
        assertThrows(JsonParseException.class, () -> GSON.fromJson("{\"biomes\": []}", IafSpawnBiomeData.class));
        // Format 1 is written out as-is, and the reader refuses it.
        data.setCitadelFormat(1);
        String newer = GSON.toJson(data);
        assertThrows(JsonParseException.class, () -> GSON.fromJson(newer, IafSpawnBiomeData.class));
    }
}
