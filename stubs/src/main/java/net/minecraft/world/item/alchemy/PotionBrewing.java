// Stand-in for Minecraft's PotionBrewing (host API, plain; not the real game).
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;

/** The brewing-stand recipes: potion + ingredient -> potion. */
public class PotionBrewing {
    private final List<Mix> potionMixes;

    PotionBrewing(List<Mix> potionMixes) {
        this.potionMixes = potionMixes;
    }

    /** The potion brewed from {@code from} with {@code ingredient}, or null if none. */
    public Holder<Potion> mix(Holder<Potion> from, Item ingredient) {
        for (Mix mix : potionMixes) {
            if (mix.from().equals(from) && mix.ingredient() == ingredient) return mix.to();
        }
        return null;
    }

    /** The recipes the game brews: the Fabric BUILD event adds the mods' mixes (the stand-in has none of the game's own). */
    public static PotionBrewing bootstrap() {
        Builder builder = new Builder();
        net.fabricmc.fabric.api.registry.FabricBrewingRecipeRegistryBuilder.BUILD.invoker().build(builder);
        return builder.build();
    }

    public record Mix(Holder<Potion> from, Item ingredient, Holder<Potion> to) {
    }

    public static class Builder {
        private final List<Mix> potionMixes = new ArrayList<>();

        public void addMix(Holder<Potion> from, Item ingredient, Holder<Potion> to) {
            potionMixes.add(new Mix(from, ingredient, to));
        }

        public PotionBrewing build() {
            return new PotionBrewing(List.copyOf(potionMixes));
        }
    }
}
