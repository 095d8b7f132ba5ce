// Stand-in for Minecraft's PotionBrewing (host API, plain; not the real game).
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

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

    /** Whether some mix takes the item as its ingredient. */
    public boolean isIngredient(ItemStack ingredient) {
        return potionMixes.stream().anyMatch(mix -> ingredient.is(mix.ingredient()));
    }

    /** Whether the potion in the bottle brews into another with the ingredient. */
    public boolean hasMix(ItemStack bottle, ItemStack ingredient) {
        return brewed(ingredient, bottle) != null;
    }

    /** The bottle brewed with the ingredient: a copy holding the mix's potion, or the same bottle when no mix takes them. */
    public ItemStack mix(ItemStack ingredient, ItemStack bottle) {
        Holder<Potion> to = brewed(ingredient, bottle);
        if (to == null) return bottle;
        ItemStack brewed = bottle.copy();
        brewed.set(DataComponents.POTION_CONTENTS, new PotionContents(to));
        return brewed;
    }

    /** The potion the bottle's potion brews into with the ingredient, or null. */
    private Holder<Potion> brewed(ItemStack ingredient, ItemStack bottle) {
        PotionContents contents = bottle.get(DataComponents.POTION_CONTENTS);
        return contents == null || contents.potion().isEmpty() ? null : mix(contents.potion().get(), ingredient.getItem());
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
