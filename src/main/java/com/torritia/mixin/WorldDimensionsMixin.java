package com.torritia.mixin;

import com.mojang.serialization.Lifecycle;

import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps our own level stems from making a world count as experimental.
 *
 * <p><b>Stem lifecycle.</b> {@code checkStability} reports our stems as stable.
 *
 * <p><b>Bake.</b> When the baked lifecycle is not stable, it is made stable if, leaving our
 * stems out, exactly the game's three own stems remain.
 */
@Mixin(WorldDimensions.class)
public abstract class WorldDimensionsMixin {

    @Unique
    private static boolean iceandfire_fabric$ours(ResourceKey<LevelStem> key) {
        return "iceandfire_fabric".equals(key.identifier().getNamespace());
    }

    /**
     * Our realms are authored data: mark them stable.
     */
    @Inject(method = "checkStability", at = @At("HEAD"), cancellable = true)
    private static void iceandfire_fabric$ourRealmsAreStable(ResourceKey<LevelStem> key, LevelStem stem,
            CallbackInfoReturnable<Lifecycle> cir) {
        if (iceandfire_fabric$ours(key)) {
            // Setting the return value cancels the original check; keys that are not ours fall
            // through to it unchanged.
            cir.setReturnValue(Lifecycle.stable());
        }
    }

    /**
     * Counts the stems that are not ours, over both the registry and this instance's stems; if
     * only the game's three remain, the lifecycle is stable.
     */
    @ModifyVariable(method = "bake", at = @At("STORE"), ordinal = 0)
    private Lifecycle iceandfire_fabric$countTheGamesOwn(Lifecycle lifecycle, Registry<LevelStem> registry) {
        // An already stable lifecycle passes through without any counting.
        if (lifecycle == Lifecycle.stable()) {
            return lifecycle;
        }

        // distinct() counts a key found in both the registry and this instance's stems once, so
        // the same three game keys in each still give 3, not 6.
        long others = Stream.concat(registry.registryKeySet().stream(),
                        ((WorldDimensions) (Object) this).dimensions().keySet().stream())
                .distinct()
                .filter(key -> !iceandfire_fabric$ours(key))
                .count();
        // It must be exactly three: one extra foreign stem, or one missing, keeps the original
        // lifecycle.
        return others == 3L ? Lifecycle.stable() : lifecycle;
    }
}
