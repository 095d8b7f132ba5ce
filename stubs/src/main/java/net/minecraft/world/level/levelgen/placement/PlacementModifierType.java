// Stand-in for Minecraft's PlacementModifierType (host API, plain; not the real game): the game's modifiers the mod's data names.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.Heightmap;

public interface PlacementModifierType {
    /** Keeps the position once in {@code chance} on average. */
    MapCodec<PlacementModifier> RARITY_FILTER = register("rarity_filter", entries -> {
        float chance = ((Number) entries.get("chance")).floatValue();
        return (context, random, pos) -> random.nextFloat() < 1.0F / chance ? Stream.of(pos) : Stream.empty();
    });
    /** Moves the position to a random column of its chunk. */
    MapCodec<PlacementModifier> IN_SQUARE = register("in_square",
            entries -> (context, random, pos) -> Stream.of(pos.offset(random.nextInt(16), 0, random.nextInt(16))));
    /** Moves the position up or down to the heightmap's height there; none at the bottom of the level. */
    MapCodec<PlacementModifier> HEIGHTMAP = register("heightmap", entries -> {
        Heightmap.Types type = Heightmap.Types.valueOf((String) entries.get("heightmap"));
        return (context, random, pos) -> {
            int y = context.getLevel().getHeight(type, pos.getX(), pos.getZ());
            return y > context.getLevel().getMinY() ? Stream.of(pos.atY(y)) : Stream.empty();
        };
    });

    private static MapCodec<PlacementModifier> register(String name, Function<Map<String, Object>, PlacementModifier> make) {
        MapCodec<PlacementModifier> codec = new MapCodec<>() {
            @Override
            public PlacementModifier decodeEmpty() {
                return make.apply(Map.of());
            }

            @Override
            public PlacementModifier decode(Map<String, Object> entries) {
                return make.apply(entries);
            }
        };
        return Registry.register(BuiltInRegistries.PLACEMENT_MODIFIER_TYPE, Identifier.withDefaultNamespace(name), codec);
    }
}
