// Stand-in for Minecraft's DamageTypes (host API, plain; not the real game): only the types the mod names.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> LAVA = create("lava");
    public static final ResourceKey<DamageType> MAGIC = create("magic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = create("indirect_magic");
    public static final ResourceKey<DamageType> WITHER = create("wither");
    public static final ResourceKey<DamageType> DRAGON_BREATH = create("dragon_breath");
    public static final ResourceKey<DamageType> SONIC_BOOM = create("sonic_boom");
    public static final ResourceKey<DamageType> THORNS = create("thorns");
    public static final ResourceKey<DamageType> FREEZE = create("freeze");
    public static final ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    public static final ResourceKey<DamageType> GENERIC_KILL = create("generic_kill");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = create("out_of_world");
    public static final ResourceKey<DamageType> FALL = create("fall");
    public static final ResourceKey<DamageType> GENERIC = create("generic");
    public static final ResourceKey<DamageType> ARROW = create("arrow");
    public static final ResourceKey<DamageType> FIREWORKS = create("fireworks");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }

    /** The game's own damage types (message ids as its death messages name them) and their tags (those that bypass armour as the game's #bypasses_armor holds them), into a world's registry. */
    public static void bootstrap(Registry<DamageType> registry) {
        Map<ResourceKey<DamageType>, String> messages = Map.ofEntries(Map.entry(LAVA, "lava"), Map.entry(MAGIC, "magic"),
                Map.entry(INDIRECT_MAGIC, "indirectMagic"), Map.entry(WITHER, "wither"), Map.entry(DRAGON_BREATH, "dragonBreath"),
                Map.entry(SONIC_BOOM, "sonic_boom"), Map.entry(THORNS, "thorns"), Map.entry(FREEZE, "freeze"), Map.entry(MOB_ATTACK, "mob"),
                Map.entry(PLAYER_ATTACK, "player"), Map.entry(GENERIC_KILL, "genericKill"), Map.entry(FELL_OUT_OF_WORLD, "outOfWorld"),
                Map.entry(FALL, "fall"), Map.entry(GENERIC, "generic"), Map.entry(ARROW, "arrow"),
                Map.entry(FIREWORKS, "fireworks"));
        TagKey<DamageType> armor = DamageTypeTags.BYPASSES_ARMOR;
        // Only these tags are bound, so fireworks, for one, is not under #is_explosion, as it is
        // in the game.
        Map<ResourceKey<DamageType>, Set<TagKey<DamageType>>> tags = Map.ofEntries(Map.entry(LAVA, Set.of(DamageTypeTags.IS_FIRE)),
                Map.entry(FREEZE, Set.of(DamageTypeTags.IS_FREEZING, armor)), Map.entry(FALL, Set.of(DamageTypeTags.IS_FALL, armor)),
                Map.entry(GENERIC_KILL, Set.of(DamageTypeTags.BYPASSES_INVULNERABILITY, DamageTypeTags.BYPASSES_RESISTANCE, armor)),
                Map.entry(FELL_OUT_OF_WORLD, Set.of(DamageTypeTags.BYPASSES_INVULNERABILITY, DamageTypeTags.BYPASSES_RESISTANCE, armor)),
                Map.entry(MAGIC, Set.of(armor)), Map.entry(INDIRECT_MAGIC, Set.of(armor)), Map.entry(WITHER, Set.of(armor)),
                Map.entry(DRAGON_BREATH, Set.of(armor)), Map.entry(SONIC_BOOM, Set.of(armor)), Map.entry(GENERIC, Set.of(armor)),
                Map.entry(ARROW, Set.of(DamageTypeTags.IS_PROJECTILE)));
        messages.forEach((key, message) -> {
            // Every type gets exhaustion 0.1 here. In the game, magic, indirect_magic, wither,
            // dragon_breath, sonic_boom, freeze, fall, out_of_world, generic and generic_kill
            // cause no exhaustion at all.
            Holder.Reference<DamageType> holder = registry.add(key, new DamageType(message, 0.1F));
            holder.bindTags(tags.getOrDefault(key, Set.of()));
        });
    }
}
