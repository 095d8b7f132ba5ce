/*
 * Entity rendering is driven by calling renderers and layers directly and recording what they
 * submit through Submits. One test takes the LayerLivingExtras registered for zombies and checks
 * that the ice shell appears only after extractRenderState has captured the frozen mob, and is
 * gone after a thaw. One checks that the fire dragon's renderer carries a virtual rider's render
 * state, hurt flash and seat offset. The last loads every living mod creature into a stone statue
 * and checks that none is drawn with the plain stone render type.
 */
package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torritia.IafMod;
import com.torritia.client.render.IafRenderType;
import com.torritia.client.render.entity.IafMobRenderer;
import com.torritia.client.render.entity.layer.LayerLivingExtras;
import com.torritia.entity.DragonRiders;
import com.torritia.entity.EntityFireDragon;
import com.torritia.entity.EntityStoneStatue;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.entity.props.FrozenProperties;
import com.torritia.util.EntityNbt;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Statues in their creature's skin, virtual dragon riders, the living extras layer on a vanilla mob. */
class RenderingTest {

    /**
     * The unchecked and raw casts are needed to return the captured layer, which is held with
     * wildcard types, under a concrete state type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RenderLayer<LivingEntityRenderState, ?> extrasLayer() {
        List<RenderLayer<?, ?>> layers = new ArrayList<>();
        // Fires the Fabric layer registration event for zombies with a helper that collects each
        // layer registered, then keeps the first LayerLivingExtras and throws if none was
        // registered.
        LivingEntityRenderLayerRegistrationCallback.EVENT.invoker().registerRenderLayers(EntityTypes.ZOMBIE, null,
                new LivingEntityRenderLayerRegistrationCallback.RegistrationHelper<LivingEntityRenderState>() {
                    @Override
                    public <M extends EntityModel<? super LivingEntityRenderState>> void register(RenderLayer<LivingEntityRenderState, M> layer) {
                        layers.add(layer);
                    }
                }, new EntityRendererProvider.Context());
        return (RenderLayer) layers.stream().filter(l -> l instanceof LayerLivingExtras).findFirst().orElseThrow();
    }

    @Test
    void frozenVanillaMobShowsTheIceShellOnceItsStateIsCaptured() {
        Minecraft mc = ClientKit.join();
        Zombie mob = new Zombie(EntityTypes.ZOMBIE, mc.level);
        mc.level.addFreshEntity(mob);
        FrozenProperties.setFrozenFor(mob, 100);
        RenderLayer<LivingEntityRenderState, ?> layer = extrasLayer();
        LivingEntityRenderState state = new LivingEntityRenderState();

        Submits before = new Submits();
        // The mob is already frozen, but the fresh render state has not been filled from it, so
        // the layer must submit nothing.
        layer.submit(new PoseStack(), before.collector, 0xF000F0, state, 0.0F, 0.0F);
        assertTrue(before.calls.isEmpty());

        // A minimal anonymous zombie renderer with a fixed texture, used only so that
        // extractRenderState copies the mob's data, its frozen state included, into the same
        // render state.
        new LivingEntityRenderer<Zombie, LivingEntityRenderState, EntityModel<LivingEntityRenderState>>(new EntityRendererProvider.Context(), null, 0.5F) {
            @Override
            public Identifier getTextureLocation(LivingEntityRenderState renderState) {
                return Identifier.withDefaultNamespace("textures/entity/zombie/zombie.png");
            }

            @Override
            public LivingEntityRenderState createRenderState() {
                return new LivingEntityRenderState();
            }
        }.extractRenderState(mob, state, 0.5F);
        Submits frozen = new Submits();
        layer.submit(new PoseStack(), frozen.collector, 0xF000F0, state, 0.0F, 0.0F);
        // Once the state is captured, the layer must submit a translucent pass with the ice block
        // texture, and the failure message lists every call made.
        assertTrue(frozen.types.contains(RenderTypes.entityTranslucent(Identifier.withDefaultNamespace("textures/block/ice.png"))),
                frozen.calls.toString());

        // After the thaw, the same render state, not extracted again, must also submit nothing.
        FrozenProperties.thaw(mob);
        Submits thawed = new Submits();
        layer.submit(new PoseStack(), thawed.collector, 0xF000F0, state, 0.0F, 0.0F);
        assertTrue(thawed.calls.isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    void dragonRendererSeatsItsVirtualRiderAndFlashesItWhenHurt() {
        Minecraft mc = ClientKit.join();
        EntityFireDragon dragon = ClientKit.spawn(IafEntityRegistry.FIRE_DRAGON, 0.5, 64.0, 0.5);
        dragon.setAgeInDays(75);
        EntityRenderer<EntityFireDragon, ?> renderer = (EntityRenderer<EntityFireDragon, ?>)
                EntityRendererRegistry.provider(IafEntityRegistry.FIRE_DRAGON).create(new EntityRendererProvider.Context());

        IafMobRenderer.State<?> state = (IafMobRenderer.State<?>) renderer.createRenderState(dragon, 0.0F);
        // With no virtual rider set, the state carries no extra rider state.
        assertNull(state.extra);

        dragon.setVirtualRider(DragonRiders.KNIGHT);
        // A positive rider hurt time must show as the red overlay on the rider's render state.
        dragon.riderHurtTime = 5;
        state = (IafMobRenderer.State<?>) renderer.createRenderState(dragon, 0.0F);
        LivingEntityRenderState rider = assertInstanceOf(LivingEntityRenderState.class, state.extra);
        assertTrue(rider.hasRedOverlay);
        // The expected seat, relative to the dragon's position, is compared on its height and its
        // horizontal distance only, so a rotation of the offset around the dragon does not matter.
        Vec3 seat = DragonRiders.seat(dragon).subtract(dragon.position());
        assertEquals(seat.y, state.extraOffset.y, 1e-6);
        assertEquals(seat.horizontalDistance(), state.extraOffset.horizontalDistance(), 1e-4);
    }

    // Each creature turned to stone is drawn in its own skin greyed, which needs its skin and the stone in the assets
    @Test
    @SuppressWarnings("unchecked")
    void aStatueOfEachCreatureIsDrawnInItsOwnSkinTurnedToStone() {
        Minecraft mc = ClientKit.join();
        // The reference stone render type: a statue drawn in its creature's own skin must not
        // submit this one.
        RenderType plain = IafRenderType.getStoneMobRenderType(200.0F, 200.0F);
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            // Skips entity types outside the mod's namespace and those without default attributes,
            // so only living creatures of the mod are checked.
            if (!id.getNamespace().equals(IafMod.MOD_ID) || !LivingEntity.DEFAULT_ATTRIBUTES.containsKey(type)) continue;
            CompoundTag tag = new CompoundTag();
            // TrappedType names the creature the statue was made from, by its full registry id.
            tag.putString("TrappedType", id.toString());
            EntityStoneStatue statue = ClientKit.spawn(IafEntityRegistry.STONE_STATUE, 0.5, 64.0, 0.5);
            EntityNbt.load(statue, tag);
            EntityRenderer<EntityStoneStatue, EntityRenderState> renderer = (EntityRenderer<EntityStoneStatue, EntityRenderState>)
                    mc.getEntityRenderDispatcher().getRenderer(statue);
            Submits submits = new Submits();
            renderer.submit(renderer.createRenderState(statue, 0.0F), new PoseStack(), submits.collector, new CameraRenderState());
            // The failure message names the entity id whose statue fell back to the plain stone
            // type.
            assertFalse(submits.types.contains(plain), id.toString());
        }
    }
}
