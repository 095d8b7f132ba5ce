// Stand-in for Minecraft's Stats (host API, plain; not the real game): only the statistics the mod names.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

public final class Stats {
    public static final StatType<Identifier> CUSTOM = new StatType<>("custom");
    public static final StatType<EntityType<?>> ENTITY_KILLED = new StatType<>("killed");
    public static final Identifier HORSE_ONE_CM = Identifier.withDefaultNamespace("horse_one_cm");

    private Stats() {
    }
}
