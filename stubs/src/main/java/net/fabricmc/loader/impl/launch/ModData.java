// Stand-in launcher (host's part, plain; not the real game): loads the mod's data/ into the world's registries.
package net.fabricmc.loader.impl.launch;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import net.fabricmc.fabric.impl.biome.modification.BiomeModificationImpl;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import com.mojang.serialization.MapCodec;

/**
 * Reads data/ of every namespace on the mod's class path root, as the server does at start: damage
 * types, dimension types and dimensions, biome tags, placed features, processor lists, templates and
 * template pools, structures and structure sets, loot tables; then Fabric's biome modifications are
 * applied. A reference to something missing fails the start, as in the game. The game's own data is
 * there only as far as the mod's data and code name it (damage types of {@link DamageTypes}, the
 * biomes and biome tags below, the empty processor list, and the stand-in's own data/, read first:
 * the plains village and the enchantments the mod names).
 */
public final class ModData {
    /** The sea level of the game's flat worlds. */
    static final int FLAT_SEA_LEVEL = -63;

    /**
     * The game's overworld biomes that the mod's data and code name, directly or through the game's
     * tags they name: each with its base temperature and those of the tags that hold it (all are in
     * #minecraft:is_overworld).
     */
    private static final String[] GAME_BIOMES = {
        "plains 0.8", "snowy_plains 0.0", "ice_spikes 0.0", "desert 2.0", "swamp 0.8", "mangrove_swamp 0.8", "lush_caves 0.5",
        "beach 0.8 is_beach", "snowy_beach 0.05 is_beach", "river 0.5 is_river", "frozen_river 0.0 is_river",
        "forest 0.7 is_forest", "flower_forest 0.7 is_forest", "birch_forest 0.6 is_forest", "old_growth_birch_forest 0.6 is_forest",
        "dark_forest 0.7 is_forest", "grove -0.2 is_forest", "taiga 0.25 is_taiga", "snowy_taiga -0.5 is_taiga",
        "old_growth_pine_taiga 0.3 is_taiga", "old_growth_spruce_taiga 0.25 is_taiga",
        "meadow 0.5 is_mountain", "cherry_grove 0.5 is_mountain", "snowy_slopes -0.3 is_mountain", "frozen_peaks -0.7 is_mountain",
        "jagged_peaks -0.7 is_mountain", "stony_peaks 1.0 is_mountain",
        "windswept_hills 0.2 is_hill", "windswept_gravelly_hills 0.2 is_hill", "windswept_forest 0.2 is_hill",
        "badlands 2.0 is_badlands", "eroded_badlands 2.0 is_badlands", "wooded_badlands 2.0 is_badlands",
        "savanna 2.0 is_savanna", "savanna_plateau 2.0 is_savanna", "windswept_savanna 2.0 is_savanna",
        "jungle 0.95 is_jungle", "sparse_jungle 0.95 is_jungle", "bamboo_jungle 0.95 is_jungle",
        "ocean 0.5 is_ocean", "deep_ocean 0.5 is_ocean is_deep_ocean", "warm_ocean 0.5 is_ocean", "lukewarm_ocean 0.5 is_ocean",
        "deep_lukewarm_ocean 0.5 is_ocean is_deep_ocean", "cold_ocean 0.5 is_ocean", "deep_cold_ocean 0.5 is_ocean is_deep_ocean",
        "frozen_ocean 0.0 is_ocean", "deep_frozen_ocean 0.5 is_ocean is_deep_ocean"};

    /** A dimension of the data: its key, type and flat generator with its biome. */
    /** A dimension of the data; its flat settings' structure_overrides, when given, are the only structure sets that may start in it. */
    record Dimension(Identifier id, DimensionType type, FlatLevelSource generator, Holder<Biome> biome, List<Identifier> structureOverrides) {
    }

    private static Path gameRoot;
    final List<Dimension> dimensions = new ArrayList<>();
    private final RegistryAccess registries;
    private final StructureTemplateManager templates;
    private final Path root;
    private final Map<Identifier, DimensionType> dimensionTypes = new LinkedHashMap<>();
    private final Map<Identifier, List<String>> biomeTagFiles = new LinkedHashMap<>();
    private final Map<Identifier, List<Holder<Biome>>> gameBiomeTags = new LinkedHashMap<>();
    private final Map<Holder.Reference<Biome>, Set<TagKey<Biome>>> biomeTags = new LinkedHashMap<>();
    private final Map<Identifier, Feature> configuredFeatures = new HashMap<>();
    private final Set<Identifier> notMade = new HashSet<>();

    private ModData(Path root, RegistryAccess registries, StructureTemplateManager templates) {
        this.root = root;
        this.registries = registries;
        this.templates = templates;
    }

    /** Loads the data into the registries and the templates into the template manager. */
    public static ModData load(Path root, RegistryAccess registries, StructureTemplateManager templates) throws IOException {
        ModData data = new ModData(root, registries, templates);
        // The game's built-in content registers when its classes load.
        Blocks.AIR.getClass();
        data.gameDamageTypes();
        data.gameBiomes();
        data.each("damage_type", data::damageType);
        data.each("dimension_type", data::dimensionType);
        data.each("tags/block", data::blockTag);
        data.each("tags/worldgen/biome", data::biomeTag);
        data.bindBiomeTags();
        data.each("dimension", data::dimension);
        data.each("worldgen/configured_feature", data::configuredFeature);
        data.each("worldgen/placed_feature", data::placedFeature);
        registries.<StructureProcessorList>lookupOrThrow(Registries.PROCESSOR_LIST)
                .add(ResourceKey.create(Registries.PROCESSOR_LIST, Identifier.withDefaultNamespace("empty")), new StructureProcessorList(List.of()));
        data.each("worldgen/processor_list", data::processorList);
        data.eachTemplate();
        data.each("worldgen/template_pool", data::templatePool);
        data.each("worldgen/structure", data::structure);
        data.each("tags/worldgen/structure", data::structureTag);
        data.each("worldgen/structure_set", data::structureSet);
        data.each("enchantment", data::enchantment);
        data.each("loot_table", data::lootTable);
        BiomeModificationImpl.INSTANCE.finalizeWorldGen(registries);
        return data;
    }

    /** The biome of that id: one of the game's biomes above, or of the data. */
    Holder<Biome> biome(Identifier id) {
        return registries.<Biome>lookupOrThrow(Registries.BIOME).get(ResourceKey.create(Registries.BIOME, id))
                .orElseThrow(() -> new IllegalStateException("Unknown biome " + id + " (not in the stand-in)"));
    }

    /** The game's biomes, each in #minecraft:is_overworld and the game's tags given with it. */
    private void gameBiomes() {
        for (String line : GAME_BIOMES) {
            String[] words = line.split(" ");
            ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(words[0]));
            Holder<Biome> biome = registries.<Biome>lookupOrThrow(Registries.BIOME).add(key, new Biome(new BiomeGenerationSettings(), Float.parseFloat(words[1])));
            gameBiomeTags.computeIfAbsent(Identifier.withDefaultNamespace("is_overworld"), t -> new ArrayList<>()).add(biome);
            for (int i = 2; i < words.length; i++) gameBiomeTags.computeIfAbsent(Identifier.withDefaultNamespace(words[i]), t -> new ArrayList<>()).add(biome);
        }
    }

    private void gameDamageTypes() {
        DamageTypes.bootstrap(registries.lookupOrThrow(Registries.DAMAGE_TYPE));
    }

    /**
     * Only message_id and exhaustion are read here. The game's damage type JSON also has scaling,
     * which it requires, and may have effects and death_message_type, all of which this stub
     * ignores.
     */
    private void damageType(Identifier id, JsonObject json) {
        registries.lookupOrThrow(Registries.DAMAGE_TYPE).add(ResourceKey.create(Registries.DAMAGE_TYPE, id),
                new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
    }

    /**
     * The game's dimension type JSON has more fields than these eight, and this stub ignores the
     * rest.
     */
    private void dimensionType(Identifier id, JsonObject json) {
        dimensionTypes.put(id, new DimensionType(
                json.has("fixed_time") ? OptionalLong.of(json.get("fixed_time").getAsLong()) : OptionalLong.empty(),
                json.get("has_skylight").getAsBoolean(), json.get("has_ceiling").getAsBoolean(),
                json.get("coordinate_scale").getAsDouble(), json.get("min_y").getAsInt(), json.get("height").getAsInt(),
                json.get("logical_height").getAsInt(), json.get("ambient_light").getAsFloat()));
    }

    /** A block tag of the data: each block named is bound to it, on top of the tags it has (a missing block fails the start). */
    private void blockTag(Identifier id, JsonObject json) {
        TagKey<Block> tag = TagKey.create(Registries.BLOCK, id);
        for (JsonElement value : json.getAsJsonArray("values")) {
            Identifier blockId = Identifier.parse(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
            // The game skips an entry in object form with required set to false when its block is
            // missing, but this stub fails the start either way. A #tag value is read here as a
            // block id, not followed as a nested tag.
            Holder.Reference<Block> block = BuiltInRegistries.BLOCK.get(blockId).orElseThrow(() -> new IllegalStateException("unknown block " + blockId));
            Set<TagKey<Block>> tags = new HashSet<>(block.tags().toList());
            tags.add(tag);
            block.bindTags(tags);
        }
    }

    private void biomeTag(Identifier id, JsonObject json) {
        List<String> values = new ArrayList<>();
        for (JsonElement value : json.getAsJsonArray("values")) {
            values.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
        }
        biomeTagFiles.put(id, values);
    }

    /** Binds each biome to the tags that hold it, through nested tags; a game tag not above is empty. */
    private void bindBiomeTags() {
        Set<Identifier> tags = new LinkedHashSet<>(gameBiomeTags.keySet());
        tags.addAll(biomeTagFiles.keySet());
        for (Identifier id : tags) {
            TagKey<Biome> tag = TagKey.create(Registries.BIOME, id);
            for (Holder<Biome> biome : biomesOfTag(id, new HashSet<>())) {
                biomeTags.computeIfAbsent((Holder.Reference<Biome>) biome, b -> new HashSet<>()).add(tag);
            }
        }
        biomeTags.forEach(Holder.Reference::bindTags);
    }

    private List<Holder<Biome>> biomesOfTag(Identifier id, Set<Identifier> seen) {
        List<Holder<Biome>> out = new ArrayList<>();
        List<String> values = biomeTagFiles.get(id);
        if (values == null && gameBiomeTags.containsKey(id)) return gameBiomeTags.get(id);
        if (values == null) {
            if (!id.getNamespace().equals("minecraft")) throw new IllegalStateException("Missing tag " + id + " in worldgen/biome");
            System.err.println("[launcher] biome tag #" + id + " is the game's own and not in the stand-in: empty");
            return out;
        }
        if (!seen.add(id)) throw new IllegalStateException("Biome tag " + id + " includes itself");
        for (String value : values) {
            if (value.startsWith("#")) out.addAll(biomesOfTag(Identifier.parse(value.substring(1)), seen));
            else out.add(biome(Identifier.parse(value)));
        }
        return out;
    }

    /** A biome list as a structure gives it: a tag ("#ns:path") or one id. */
    private HolderSet<Biome> biomes(String value) {
        if (!value.startsWith("#")) return HolderSet.direct(biome(Identifier.parse(value)));
        Identifier id = Identifier.parse(value.substring(1));
        if (!biomeTagFiles.containsKey(id) && !gameBiomeTags.containsKey(id)) throw new IllegalStateException("Missing tag " + id + " in worldgen/biome");
        return registries.lookupOrThrow(Registries.BIOME).get(TagKey.create(Registries.BIOME, id)).orElseGet(HolderSet::direct);
    }

    private void dimension(Identifier id, JsonObject json) {
        Identifier typeId = Identifier.parse(json.get("type").getAsString());
        DimensionType type = dimensionTypes.get(typeId);
        if (type == null) throw new IllegalStateException("Dimension " + id + ": unknown dimension type " + typeId);
        JsonObject generator = json.getAsJsonObject("generator");
        String kind = generator.get("type").getAsString();
        // The game also builds noise and debug generators, but this stub makes only flat ones. Of
        // the flat settings it reads just layers, biome, features and structure_overrides, and
        // ignores the others, such as lakes.
        if (!kind.equals("minecraft:flat")) throw new IllegalStateException("Dimension " + id + ": generator " + kind + " is not made by the stand-in");
        JsonObject settings = generator.getAsJsonObject("settings");
        List<BlockState> layers = new ArrayList<>();
        for (JsonElement layer : settings.getAsJsonArray("layers")) {
            Identifier blockId = Identifier.parse(layer.getAsJsonObject().get("block").getAsString());
            Block block = BuiltInRegistries.BLOCK.getValue(blockId);
            if (block == null) throw new IllegalStateException("Dimension " + id + ": unknown block " + blockId);
            for (int i = 0; i < layer.getAsJsonObject().get("height").getAsInt(); i++) layers.add(block.defaultBlockState());
        }
        Holder<Biome> biome = biome(Identifier.parse(settings.get("biome").getAsString()));
        boolean features = settings.has("features") && settings.get("features").getAsBoolean();
        List<Identifier> overrides = null;
        if (settings.has("structure_overrides")) {
            overrides = new ArrayList<>();
            for (JsonElement set : settings.getAsJsonArray("structure_overrides")) overrides.add(Identifier.parse(set.getAsString()));
        }
        dimensions.add(new Dimension(id, type, new FlatLevelSource(layers.toArray(BlockState[]::new), biome, features, FLAT_SEA_LEVEL), biome, overrides));
    }

    private void structure(Identifier id, JsonObject json) {
        Identifier typeId = Identifier.parse(json.get("type").getAsString());
        StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.getValue(typeId);
        if (type == null && typeId.getNamespace().equals("minecraft")) {
            // One of the game's own kinds (e.g. jigsaw) that the stand-in does not make: left out with its sets.
            System.err.println("[launcher] structure " + id + ": the game's type " + typeId + " is not made by the stand-in; left out");
            notMade.add(id);
            return;
        }
        if (type == null) throw new IllegalStateException("Structure " + id + ": unknown structure type " + typeId);
        @SuppressWarnings("unchecked")
        Map<String, Object> entries = new Gson().fromJson(json, Map.class);
        // The biomes (and a jigsaw's start pool) arrive resolved, as the game's registry-aware reading gives them.
        entries.put("biomes", biomes(json.get("biomes").getAsString()));
        if (json.has("start_pool")) {
            entries.put("start_pool", registries.<StructureTemplatePool>lookupOrThrow(Registries.TEMPLATE_POOL)
                    .getOrThrow(ResourceKey.create(Registries.TEMPLATE_POOL, Identifier.parse(json.get("start_pool").getAsString()))));
        }
        Structure structure = type.codec().decode(entries);
        registries.lookupOrThrow(Registries.STRUCTURE).add(ResourceKey.create(Registries.STRUCTURE, id), structure);
    }

    /** A structure tag: each structure named is bound to it (a missing one fails the start). */
    private void structureTag(Identifier id, JsonObject json) {
        TagKey<Structure> tag = TagKey.create(Registries.STRUCTURE, id);
        for (JsonElement value : json.getAsJsonArray("values")) {
            // Each value is read as a plain structure id, so object entries and #tag references
            // fail here, though the game's tag files allow both.
            Holder.Reference<Structure> structure = registries.lookupOrThrow(Registries.STRUCTURE)
                    .getOrThrow(ResourceKey.create(Registries.STRUCTURE, Identifier.parse(value.getAsString())));
            Set<TagKey<Structure>> tags = new HashSet<>(structure.tags().toList());
            tags.add(tag);
            structure.bindTags(tags);
        }
    }

    /** An enchantment: the stand-in keeps its key alone. */
    private void enchantment(Identifier id, JsonObject json) {
        registries.lookupOrThrow(Registries.ENCHANTMENT).add(ResourceKey.create(Registries.ENCHANTMENT, id), new Enchantment());
    }

    private void structureSet(Identifier id, JsonObject json) {
        Registry<Structure> structures = registries.lookupOrThrow(Registries.STRUCTURE);
        List<StructureSet.StructureSelectionEntry> entries = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray("structures")) {
            JsonObject entry = element.getAsJsonObject();
            // A single structure that this stub did not make drops the whole set without a
            // message. In the game every structure of the set is made, so the set stays.
            if (notMade.contains(Identifier.parse(entry.get("structure").getAsString()))) return;
            ResourceKey<Structure> key = ResourceKey.create(Registries.STRUCTURE, Identifier.parse(entry.get("structure").getAsString()));
            entries.add(new StructureSet.StructureSelectionEntry(structures.getOrThrow(key), entry.get("weight").getAsInt()));
        }
        JsonObject placement = json.getAsJsonObject("placement");
        String kind = placement.get("type").getAsString();
        // The game also has concentric_rings placement. Of random_spread, only spacing, separation
        // and salt are read, so fields such as spread_type and frequency are ignored.
        if (!kind.equals("minecraft:random_spread")) throw new IllegalStateException("Structure set " + id + ": placement " + kind + " is not made by the stand-in");
        registries.lookupOrThrow(Registries.STRUCTURE_SET).add(ResourceKey.create(Registries.STRUCTURE_SET, id),
                new StructureSet(entries, new RandomSpreadStructurePlacement(placement.get("spacing").getAsInt(),
                        placement.get("separation").getAsInt(), placement.get("salt").getAsInt())));
    }

    /** The value the registered codec of the type decodes from the entries; a type not registered fails. */
    private static <T> T decode(Registry<MapCodec<?>> types, String what, Identifier owner, JsonObject json, String typeKey) {
        MapCodec<?> codec = types.getValue(Identifier.parse(json.get(typeKey).getAsString()));
        if (codec == null) throw new IllegalStateException(what + " " + owner + ": type " + json.get(typeKey).getAsString() + " is not registered");
        @SuppressWarnings("unchecked")
        Map<String, Object> entries = new Gson().fromJson(json, Map.class);
        @SuppressWarnings("unchecked")
        T value = (T) codec.decode(entries);
        return value;
    }

    private void configuredFeature(Identifier id, JsonObject json) {
        configuredFeatures.put(id, decode(BuiltInRegistries.FEATURE, "Configured feature", id, json, "type"));
    }

    private void placedFeature(Identifier id, JsonObject json) {
        Identifier featureId = Identifier.parse(json.get("feature").getAsString());
        Feature feature = configuredFeatures.get(featureId);
        if (feature == null) throw new IllegalStateException("Placed feature " + id + ": missing configured feature " + featureId);
        List<PlacementModifier> placement = new ArrayList<>();
        for (JsonElement modifier : json.getAsJsonArray("placement")) {
            placement.add(decode(BuiltInRegistries.PLACEMENT_MODIFIER_TYPE, "Placed feature", id, modifier.getAsJsonObject(), "type"));
        }
        registries.<PlacedFeature>lookupOrThrow(Registries.PLACED_FEATURE).add(ResourceKey.create(Registries.PLACED_FEATURE, id), new PlacedFeature(feature, placement));
    }

    private void processorList(Identifier id, JsonObject json) {
        List<StructureProcessor> processors = new ArrayList<>();
        for (JsonElement processor : json.getAsJsonArray("processors")) {
            processors.add(decode(BuiltInRegistries.STRUCTURE_PROCESSOR, "Processor list", id, processor.getAsJsonObject(), "processor_type"));
        }
        registries.<StructureProcessorList>lookupOrThrow(Registries.PROCESSOR_LIST).add(ResourceKey.create(Registries.PROCESSOR_LIST, id), new StructureProcessorList(processors));
    }

    /** Single pool elements of the templates, with their processor lists. */
    private void templatePool(Identifier id, JsonObject json) {
        List<SinglePoolElement> elements = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray("elements")) {
            JsonObject poolElement = element.getAsJsonObject().getAsJsonObject("element");
            String kind = poolElement.get("element_type").getAsString();
            // Besides single pool elements, the game has list, feature, legacy and empty elements.
            // Processors must be an id here, while the game also takes an inline processor list.
            if (!kind.equals("minecraft:single_pool_element")) throw new IllegalStateException("Template pool " + id + ": element " + kind + " is not made by the stand-in");
            Identifier location = Identifier.parse(poolElement.get("location").getAsString());
            if (templates.get(location).isEmpty()) throw new IllegalStateException("Template pool " + id + ": missing structure template " + location);
            Identifier processors = Identifier.parse(poolElement.get("processors").getAsString());
            elements.add(new SinglePoolElement(location, registries.<StructureProcessorList>lookupOrThrow(Registries.PROCESSOR_LIST)
                    .get(ResourceKey.create(Registries.PROCESSOR_LIST, processors))
                    .orElseThrow(() -> new IllegalStateException("Template pool " + id + ": missing processor list " + processors))));
            weights.add(element.getAsJsonObject().get("weight").getAsInt());
        }
        registries.<StructureTemplatePool>lookupOrThrow(Registries.TEMPLATE_POOL).add(ResourceKey.create(Registries.TEMPLATE_POOL, id), new StructureTemplatePool(elements, weights));
    }

    /**
     * A loot table's pools, their rolls and item entries with weight, set_count and the registered
     * functions (the mod's own through their codecs); conditions (survives_explosion) hold when a
     * block is broken. An item the stand-in does not have fails the start, as a missing reference.
     */
    private void lootTable(Identifier id, JsonObject json) {
        List<LootTable.Pool> pools = new ArrayList<>();
        for (JsonElement element : json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray()) {
            JsonObject pool = element.getAsJsonObject();
            List<LootTable.Entry> entries = new ArrayList<>();
            for (JsonElement entryElement : pool.getAsJsonArray("entries")) {
                JsonObject entry = entryElement.getAsJsonObject();
                String type = entry.get("type").getAsString();
                Item item = null;
                // Only item and empty entries are read, so the game's other entry types (tag,
                // loot_table, alternatives, group, sequence, dynamic) fail here. Pool and entry
                // conditions and a pool's bonus_rolls are not read at all.
                if (type.equals("minecraft:item")) {
                    Identifier itemId = Identifier.parse(entry.get("name").getAsString());
                    item = BuiltInRegistries.ITEM.getOptional(itemId).orElseThrow(() -> new IllegalStateException("unknown item " + itemId));
                } else if (!type.equals("minecraft:empty")) {
                    throw new IllegalStateException("entry type " + type + " is not made by the stand-in");
                }
                LootTable.Range count = new LootTable.Range(1, 1);
                List<LootItemFunction> functions = new ArrayList<>();
                for (JsonElement functionElement : entry.has("functions") ? entry.getAsJsonArray("functions") : new JsonArray()) {
                    JsonObject function = functionElement.getAsJsonObject();
                    Identifier functionId = Identifier.parse(function.get("function").getAsString());
                    if (functionId.equals(Identifier.withDefaultNamespace("set_count"))) {
                        count = range(function.get("count"));
                        continue;
                    }
                    MapCodec<?> codec = BuiltInRegistries.LOOT_FUNCTION_TYPE.getValue(functionId);
                    if (codec == null) throw new IllegalStateException("unknown loot function " + functionId);
                    @SuppressWarnings("unchecked")
                    Map<String, Object> fields = new Gson().fromJson(function, Map.class);
                    functions.add((LootItemFunction) codec.decode(fields));
                }
                entries.add(new LootTable.Entry(item, entry.has("weight") ? entry.get("weight").getAsInt() : 1, count, functions));
            }
            pools.add(new LootTable.Pool(range(pool.get("rolls")), entries));
        }
        registries.lookupOrThrow(Registries.LOOT_TABLE).add(ResourceKey.create(Registries.LOOT_TABLE, id), new LootTable(pools));
    }

    /** A number provider: a constant, or uniform between min and max. */
    private static LootTable.Range range(JsonElement value) {
        if (value.isJsonPrimitive()) return new LootTable.Range(value.getAsFloat(), value.getAsFloat());
        JsonObject provider = value.getAsJsonObject();
        // The game has further number providers, such as binomial and score, which fail here.
        if (!provider.get("type").getAsString().equals("minecraft:uniform")) throw new IllegalStateException("number provider " + provider.get("type") + " is not made by the stand-in");
        return new LootTable.Range(provider.get("min").getAsFloat(), provider.get("max").getAsFloat());
    }

    /** Structure templates: data/NS/structure/PATH.nbt, gzipped NBT with an unnamed root compound. */
    private void eachTemplate() throws IOException {
        for (Path namespace : namespaces()) {
            Path folder = namespace.resolve("structure");
            if (!Files.isDirectory(folder)) continue;
            for (Path file : files(folder, ".nbt")) {
                Identifier id = Identifier.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""), name(folder, file, ".nbt"));
                templates.getOrCreate(id).load(BuiltInRegistries.BLOCK, NbtIo.readCompressed(file));
            }
        }
    }

    /** Runs the reader on each JSON file under data/NS/FOLDER, with its id (namespace and path without .json). */
    private void each(String folder, BiConsumer<Identifier, JsonObject> reader) throws IOException {
        for (Path namespace : namespaces()) {
            Path dir = namespace.resolve(folder);
            if (!Files.isDirectory(dir)) continue;
            for (Path file : files(dir, ".json")) {
                Identifier id = Identifier.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""), name(dir, file, ".json"));
                try (Reader in = Files.newBufferedReader(file)) {
                    reader.accept(id, JsonParser.parseReader(in).getAsJsonObject());
                } catch (RuntimeException e) {
                    throw new IllegalStateException("Failed to load " + folder + " " + id + ": " + e.getMessage(), e);
                }
            }
        }
    }

    /** The namespaces of the game's data (the stand-in's own, first) then of the mod's. */
    private List<Path> namespaces() throws IOException {
        List<Path> namespaces = new ArrayList<>();
        for (Path folder : List.of(gameRoot().resolve("data"), root.resolve("data"))) {
            if (!Files.isDirectory(folder)) continue;
            try (Stream<Path> list = Files.list(folder)) {
                namespaces.addAll(list.filter(Files::isDirectory).sorted().toList());
            }
        }
        return namespaces;
    }

    /** The stand-in's class path root, which holds the game's data: a folder, or its jar opened as a file system. */
    private static synchronized Path gameRoot() throws IOException {
        if (gameRoot == null) {
            try {
                Path at = Path.of(ModData.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                gameRoot = Files.isDirectory(at) ? at : FileSystems.newFileSystem(at).getPath("/");
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
        }
        return gameRoot;
    }

    static List<Path> files(Path dir, String suffix) throws IOException {
        try (Stream<Path> walk = Files.walk(dir)) {
            return walk.filter(p -> p.toString().endsWith(suffix)).sorted().toList();
        }
    }

    static String name(Path dir, Path file, String suffix) {
        String relative = dir.relativize(file).toString().replace('\\', '/');
        return relative.substring(0, relative.length() - suffix.length());
    }
}
