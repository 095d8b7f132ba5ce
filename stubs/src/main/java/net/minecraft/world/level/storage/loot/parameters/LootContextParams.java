// Stand-in for Minecraft's LootContextParams (host API, plain; not the real game).
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Entity;

public final class LootContextParams {
    public static final ContextKey<Entity> THIS_ENTITY = new ContextKey<>(Identifier.withDefaultNamespace("this_entity"));

    private LootContextParams() {
    }
}
