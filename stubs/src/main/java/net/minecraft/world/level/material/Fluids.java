// Stand-in for Minecraft's Fluids (host API, plain; not the real game).
package net.minecraft.world.level.material;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(() -> Blocks.AIR.defaultBlockState()), List.of());
    public static final FlowingFluid WATER = register("water", new FlowingFluid(() -> Blocks.WATER.defaultBlockState()), List.of(FluidTags.WATER));
    public static final FlowingFluid LAVA = register("lava", new FlowingFluid(() -> Blocks.LAVA.defaultBlockState()), List.of(FluidTags.LAVA));

    private Fluids() {
    }

    private static <T extends Fluid> T register(String name, T fluid, List<TagKey<Fluid>> tags) {
        // Binds the tags here at registration, whereas the game gives fluids their tags from data
        // pack tag files loaded later.
        Registry.registerForHolder(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), fluid).bindTags(tags);
        return fluid;
    }
}
