/*
 * Holds spawn biome rules as a list of pools and tests a biome against them: a biome matches when
 * every entry in at least one non-empty pool matches it. Rules are built in code through
 * addBiomeEntry or read from JSON by the nested Deserializer, which also writes them back out with
 * a format number. Each entry checks either a registry name or a tag. Dictionary and category
 * names are first translated to common tags through the LEGACY_TAGS table.
 */
package com.torritia.config.biome;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.level.biome.Biome;

public class IafSpawnBiomeData {
    /**
     * The only format version the deserializer accepts; instances made with the public constructor
     * also start with it.
     */
    private static final int CITADEL_FORMAT = 0;
    private static final String CITADEL_FORMAT_STRING = "citadel_format";
    /**
     * The outer index is the pool, the inner list holds entries that must all match for that pool,
     * and the pools are alternatives to each other.
     */
    private List<List<SpawnBiomeEntry>> biomes = new ArrayList<>();
    private int citadelFormat;

    public IafSpawnBiomeData() {
        this.citadelFormat = CITADEL_FORMAT;
    }

    /**
     * Used only by deserialize, so citadelFormat stays at the int default of zero, which equals
     * CITADEL_FORMAT. Each row is copied into its own ArrayList because Arrays.asList is
     * fixed-size and later addBiomeEntry calls must be able to append.
     */
    private IafSpawnBiomeData(SpawnBiomeEntry[][] biomesRead) {
        this.biomes = new ArrayList<>();
        for(SpawnBiomeEntry[] innerArray : biomesRead) {
            this.biomes.add(new ArrayList<>(Arrays.asList(innerArray)));
        }
    }

    public void setCitadelFormat(int format) {
        this.citadelFormat = format;
    }

    /**
     * Creates empty pools up to the given index first; for example, pool 2 on an empty list adds
     * three pools and puts the entry in the last. A negative pool makes get throw. Returns this so
     * calls can be chained.
     */
    public IafSpawnBiomeData addBiomeEntry(BiomeEntryType type, boolean negate, String value, int pool) {
        while (biomes.size() < pool + 1) {
            biomes.add(new ArrayList<>());
        }
        biomes.get(pool).add(new SpawnBiomeEntry(type, negate, value));
        return this;
    }

    public boolean matches(Holder<Biome> biomeHolder) {
        // Null when the holder carries no resource key, in which case REGISTRY_NAME entries never
        // hit.
        Identifier registryName = biomeHolder.unwrapKey().map(k -> k.identifier()).orElse(null);
        for (List<SpawnBiomeEntry> all : biomes) {
            boolean overall = true;
            for (SpawnBiomeEntry cond : all) {
                if (!cond.matches(biomeHolder, registryName)) {
                    overall = false;
                    break;
                }
            }
            // An empty pool would pass vacuously, so it is skipped; with pools [[A, B], [C]] the
            // biome matches if A and B both hold or if C holds.
            if (overall && !all.isEmpty()) {
                return true;
            }
        }
        // Also the result when there are no pools at all.
        return false;
    }

    private static class SpawnBiomeEntry {
        BiomeEntryType type;
        boolean negate;
        String value;

        SpawnBiomeEntry(BiomeEntryType type, boolean negate, String value) {
            this.type = type;
            this.negate = negate;
            this.value = value;
        }

        /**
         * Returns true when the condition holds and negate is off, or when it fails and negate is
         * on.
         */
        boolean matches(Holder<Biome> biomeHolder, Identifier registryName) {
            boolean hit;
            if (this.type == BiomeEntryType.REGISTRY_NAME) {
                hit = registryName != null && registryName.toString().equals(this.value);
            } else {
                // Legacy entry types are looked up through their common tag equivalents
                String tag = this.type == BiomeEntryType.BIOME_TAG
                        ? this.value
                        : LEGACY_TAGS.get(this.value.toLowerCase(Locale.ROOT));
                // The lookup lowercases the name, so "Mesa" finds c:is_badlands; a name missing
                // from the table cannot be checked, so the entry passes only when negated.
                if (tag == null) {
                    return this.negate;
                }

                // Compares the full tag location text, such as c:is_forest, with each tag the
                // biome carries.
                hit = biomeHolder.tags().anyMatch(t -> t.location().toString().equals(tag));
            }

            // Acts as an exclusive or: a hit with negate set gives false, and a miss with negate
            // set gives true.
            return hit != this.negate;
        }
    }

    /**
     * Handles both directions of the JSON form, an object with a citadel_format number and a
     * biomes array of arrays of entries.
     */
    public static class Deserializer implements JsonDeserializer<IafSpawnBiomeData>, JsonSerializer<IafSpawnBiomeData> {

        @Override
        public IafSpawnBiomeData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonobject = json.getAsJsonObject();
            // A missing field reads as -1, so files without a version are rejected along with any
            // other version.
            final var citadelFormat = GsonHelper.getAsInt(jsonobject, IafSpawnBiomeData.CITADEL_FORMAT_STRING, -1);
            if(citadelFormat != IafSpawnBiomeData.CITADEL_FORMAT) {
                throw new InvalidCitadelFormatException("The file contained the %s format version, while we expected a %s format version".formatted(citadelFormat, IafSpawnBiomeData.CITADEL_FORMAT));
            }

            // The context builds each entry from its fields; a missing biomes field yields no
            // pools, so the result matches no biome.
            SpawnBiomeEntry[][] biomesRead = GsonHelper.getAsObject(jsonobject, "biomes", new SpawnBiomeEntry[0][0], context, SpawnBiomeEntry[][].class);

            return new IafSpawnBiomeData(biomesRead);
        }

        @Override
        public JsonElement serialize(IafSpawnBiomeData src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonobject = new JsonObject();
            jsonobject.add(IafSpawnBiomeData.CITADEL_FORMAT_STRING, context.serialize(src.citadelFormat));
            // Pools are written as nested arrays, the same shape that deserialize reads.
            jsonobject.add("biomes", context.serialize(src.biomes));
            return jsonobject;
        }
    }

    /**
     * Extends JsonParseException, so code that catches Gson parse failures also catches version
     * mismatches.
     */
    static class InvalidCitadelFormatException extends JsonParseException {
        InvalidCitadelFormatException(String message) {
            super(message);
        }
    }

    /* Legacy BiomeDictionary type names mapped to their common biome tags. */
    private static final Map<String, String> LEGACY_TAGS = Map.<String, String>ofEntries(
            Map.entry("overworld", "c:is_overworld"),
            Map.entry("ocean", "c:is_ocean"),
            Map.entry("beach", "c:is_beach"),
            Map.entry("snowy", "c:is_snowy"),
            Map.entry("icy", "c:is_icy"),
            Map.entry("forest", "c:is_forest"),
            Map.entry("mountain", "c:is_mountain"),
            Map.entry("taiga", "c:is_taiga"),
            Map.entry("river", "c:is_river"),
            Map.entry("jungle", "c:is_jungle"),
            Map.entry("savanna", "c:is_savanna"),
            Map.entry("desert", "c:is_desert"),
            Map.entry("swamp", "c:is_swamp"),
            Map.entry("plains", "c:is_plains"),
            Map.entry("mesa", "c:is_badlands"),
            Map.entry("extreme_hills", "c:is_windswept"),
            Map.entry("mushroom", "c:is_mushroom"),
            Map.entry("nether", "c:is_nether"),
            Map.entry("the_end", "c:is_end"),
            Map.entry("underground", "c:is_underground"),
            Map.entry("hot", "c:is_hot"),
            Map.entry("cold", "c:is_cold"),
            Map.entry("wet", "c:is_wet"),
            Map.entry("dry", "c:is_dry"),
            Map.entry("sandy", "c:is_sandy"),
            Map.entry("hills", "c:is_hill"),
            Map.entry("dense", "c:is_vegetation_dense"),
            Map.entry("sparse", "c:is_vegetation_sparse"),
            Map.entry("spooky", "c:is_spooky"),
            Map.entry("dead", "c:is_dead"),
            Map.entry("lush", "c:is_lush"),
            Map.entry("magical", "c:is_magical"),
            Map.entry("rare", "c:is_rare"),
            Map.entry("plateau", "c:is_plateau"),
            Map.entry("wasteland", "c:is_wasteland"),
            Map.entry("water", "c:is_aquatic"),
            Map.entry("coniferous", "c:is_taiga"));
}
