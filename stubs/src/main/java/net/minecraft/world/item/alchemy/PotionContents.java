// Stand-in for Minecraft's PotionContents (host API, plain; not the real game).
package net.minecraft.world.item.alchemy;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;

/** The potion a stack holds; written as {@code {potion:"<id>"}} or the id alone. */
public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final Codec<PotionContents> CODEC = new Codec<>() {
        @Override
        public Object encode(PotionContents value) {
            CompoundTag tag = new CompoundTag();
            value.potion().flatMap(Holder::unwrapKey).ifPresent(key -> tag.putString("potion", key.identifier().toString()));
            return tag;
        }

        @Override
        public PotionContents decode(Object data) {
            String id = data instanceof StringTag string ? string.value() : ((CompoundTag) data).getStringOr("potion", "");
            Holder<Potion> potion = BuiltInRegistries.POTION.get(Identifier.parse(id))
                    .orElseThrow(() -> new IllegalArgumentException("Unknown potion " + id));
            return new PotionContents(potion);
        }
    };

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion));
    }

    /** The potion's effects, each a fresh instance. */
    public List<MobEffectInstance> getAllEffects() {
        // Only the potion's own effects; the game's PotionContents also holds custom effects, a
        // custom color and a custom name, which this stub lacks.
        return potion.map(p -> p.value().getEffects().stream().map(MobEffectInstance::new).toList()).orElse(List.of());
    }
}
