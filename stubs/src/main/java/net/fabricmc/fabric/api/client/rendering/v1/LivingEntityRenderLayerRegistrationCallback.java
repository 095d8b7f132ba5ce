// Stand-in for Fabric API's LivingEntityRenderLayerRegistrationCallback (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** Fired for each living-entity renderer when it is built, so mods can add layers to it. */
@FunctionalInterface
public interface LivingEntityRenderLayerRegistrationCallback {
    Event<LivingEntityRenderLayerRegistrationCallback> EVENT = EventFactory.createArrayBacked(
            LivingEntityRenderLayerRegistrationCallback.class, callbacks -> (type, renderer, helper, context) -> {
                for (LivingEntityRenderLayerRegistrationCallback callback : callbacks) {
                    callback.registerRenderLayers(type, renderer, helper, context);
                }
            });

    void registerRenderLayers(EntityType<? extends LivingEntity> entityType, LivingEntityRenderer<?, ?, ?> entityRenderer,
            RegistrationHelper<?> registrationHelper, EntityRendererProvider.Context context);

    interface RegistrationHelper<S extends LivingEntityRenderState> {
        <M extends EntityModel<? super S>> void register(RenderLayer<S, M> layer);
    }
}
