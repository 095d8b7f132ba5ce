// Stand-in for Minecraft's Attributes (host API, plain; not the real game): only the attributes the mod names.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0);
    public static final Holder<Attribute> JUMP_STRENGTH = register("jump_strength", 0.42);
    public static final Holder<Attribute> SAFE_FALL_DISTANCE = register("safe_fall_distance", 3.0, -1024.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7);
    public static final Holder<Attribute> LUCK = register("luck", 0.0, -1024.0);
    public static final Holder<Attribute> BLOCK_BREAK_SPEED = register("block_break_speed", 1.0);
    public static final Holder<Attribute> ATTACK_SPEED = register("attack_speed", 4.0);
    public static final Holder<Attribute> SCALE = register("scale", 1.0, 0.0625);
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0, 1.0);
    public static final Holder<Attribute> ARMOR = register("armor", 0.0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("armor_toughness", 0.0);
    public static final Holder<Attribute> MAX_ABSORPTION = register("max_absorption", 0.0);
    public static final Holder<Attribute> FLYING_SPEED = register("flying_speed", 0.4);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("knockback_resistance", 0.0);
    public static final Holder<Attribute> FOLLOW_RANGE = register("follow_range", 32.0);

    private Attributes() {
    }

    /** An attribute whose values go no lower than 0. */
    private static Holder<Attribute> register(String name, double defaultValue) {
        return register(name, defaultValue, 0.0);
    }

    /**
     * No upper bound is passed, whereas the game caps armor at 30, armor toughness at 20 and
     * knockback resistance at 1; higher values are kept here.
     */
    private static Holder<Attribute> register(String name, double defaultValue, double minValue) {
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, Identifier.withDefaultNamespace(name),
                new Attribute("attribute.name." + name, defaultValue, minValue));
    }
}
