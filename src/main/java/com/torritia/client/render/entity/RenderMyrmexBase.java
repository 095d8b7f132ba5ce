package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.citadel.client.model.basic.BasicEntityModel;
import com.torritia.entity.EntityIafMob;
import com.torritia.entity.IafEntityRegistry;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

/**
 * Draws a myrmex of any caste with that caste's model; the skin is named after the entity type
 * ({@code textures/models/myrmex/myrmex_worker.png} and so on).
 */
public class RenderMyrmexBase extends IafMobRenderer<EntityIafMob, BasicEntityModel<? super EntityIafMob>> {
    private final Map<EntityType<?>, Identifier> textures = new HashMap<>();

    public RenderMyrmexBase(EntityRendererProvider.Context context, BasicEntityModel<? super EntityIafMob> model, float shadowRadius) {
        super(context, model, shadowRadius);
    }

    @Override
    protected void scale(EntityIafMob entity, PoseStack poseStack, float partialTicks) {
        // The swarmer is a royal a quarter of the size (0.5 wide against 1.9).
        if (entity.getType() == IafEntityRegistry.MYRMEX_SWARMER) {
            poseStack.scale(0.25F, 0.25F, 0.25F);
        }
    }

    @Override
    public Identifier getTextureLocation(EntityIafMob myrmex) {
        return textures.computeIfAbsent(myrmex.getType(),
                type -> IafMod.id("textures/models/myrmex/" + BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath() + ".png"));
    }
}
