// Stand-in for Fabric API's FabricDefaultAttributeRegistry (host API, plain; not the real game).
package net.fabricmc.fabric.api.object.builder.v1.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

/** Default attributes of a living entity type, kept in {@link LivingEntity#DEFAULT_ATTRIBUTES}. */
public final class FabricDefaultAttributeRegistry {
    private FabricDefaultAttributeRegistry() {
    }

    public static void register(EntityType<? extends LivingEntity> type, AttributeSupplier.Builder builder) {
        LivingEntity.DEFAULT_ATTRIBUTES.put(type, builder.build());
    }
}
