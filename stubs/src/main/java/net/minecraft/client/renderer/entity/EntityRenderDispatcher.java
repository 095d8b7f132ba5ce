// Stand-in for Minecraft's EntityRenderDispatcher (host API, plain; not the real game).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** The renderer of each entity type, built on first use from the registered providers. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final Map<EntityRenderState, EntityRenderer<?, ?>> stateOwners = new java.util.WeakHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Entity, S extends EntityRenderState> EntityRenderer<T, S> getRenderer(T entity) {
        EntityType<?> type = entity.getType();
        EntityRenderer<?, ?> renderer = renderers.get(type);
        if (renderer == null) {
            EntityRendererProvider<Entity> provider = (EntityRendererProvider<Entity>) EntityRendererRegistry.provider(type);
            EntityRendererProvider.Context context = new EntityRendererProvider.Context();
            // A type with no registered provider gets a NoopRenderer here, where Minecraft fails
            // with an exception when it builds its entity renderers.
            renderer = provider == null ? new NoopRenderer<>(context) : provider.create(context);
            if (renderer instanceof LivingEntityRenderer<?, ?, ?> living) {
                LivingEntityRenderLayerRegistrationCallback.EVENT.invoker().registerRenderLayers(
                        (EntityType<? extends LivingEntity>) type, living, living::addLayerUnchecked, context);
            }
            renderers.put(type, renderer);
        }
        return (EntityRenderer<T, S>) renderer;
    }

    public <E extends Entity> boolean shouldRender(E entity, Frustum frustum, double camX, double camY, double camZ) {
        return getRenderer(entity).shouldRender(entity, frustum, camX, camY, camZ);
    }

    /** The state of the entity for this frame, remembered with the renderer that made it. */
    public <T extends Entity> EntityRenderState extractEntity(T entity, float partialTick) {
        EntityRenderer<T, EntityRenderState> renderer = getRenderer(entity);
        EntityRenderState state = renderer.createRenderState(entity, partialTick);
        stateOwners.put(state, renderer);
        return state;
    }

    /** Submits a state made by {@link #extractEntity}, offset by x, y and z. */
    @SuppressWarnings("unchecked")
    public <S extends EntityRenderState> void submit(S state, CameraRenderState camera, double x, double y, double z,
            PoseStack poseStack, SubmitNodeCollector collector) {
        EntityRenderer<?, S> renderer = (EntityRenderer<?, S>) stateOwners.get(state);
        if (renderer == null) return;
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        // Only the renderer's submit runs here, while Minecraft's dispatcher also applies the
        // renderer's offset and submits the flame and shadow around it.
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }
}
