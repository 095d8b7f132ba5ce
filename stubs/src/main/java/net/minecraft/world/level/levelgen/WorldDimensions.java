// Stand-in for Minecraft's WorldDimensions (host API, plain; not the real game).
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Lifecycle;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

/** The dimensions of a world; baking them tells whether the world counts as stable. */
public record WorldDimensions(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {

    /** Only the game's own dimensions are stable. */
    private static Lifecycle checkStability(ResourceKey<LevelStem> key, LevelStem stem) {
        return "minecraft".equals(key.identifier().getNamespace()) ? Lifecycle.stable() : Lifecycle.experimental();
    }

    public Complete bake(Registry<LevelStem> registry) {
        Lifecycle lifecycle = Lifecycle.stable();
        for (Map.Entry<ResourceKey<LevelStem>, LevelStem> entry : dimensions.entrySet()) {
            if (checkStability(entry.getKey(), entry.getValue()) != Lifecycle.stable()) {
                lifecycle = Lifecycle.experimental();
            }
        }
        return new Complete(registry, lifecycle);
    }

    public record Complete(Registry<LevelStem> dimensions, Lifecycle lifecycle) {
    }
}
