package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.citadel.animation.PartialTicks;
import com.torritia.citadel.client.model.TabulaModel;
import com.torritia.client.render.entity.layer.LayerDragonBanner;
import com.torritia.entity.EntityDragonBase;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a dragon with its element's Tabula model, grown with its age, with the banner it holds and the virtual
 * rider on its back.
 */
public class RenderDragonBase extends IafMobRenderer<EntityDragonBase, TabulaModel> {
    private static final String[] ELEMENTS = {"fire", "ice", "lightning"};
    public static final Identifier BLACK_FROST = IafMod.id("textures/models/icedragon/black_frost.png");

    /** 0 fire, 1 ice, 2 lightning. */
    protected final int dragonType;
    /** Indexed by colour variant (0..3), then by stage (1..5, stored at 0..4). */
    private final Identifier[][] textures = new Identifier[4][5];
    /** The bone (dread) look, by stage. */
    private final Identifier[] dreadTextures = new Identifier[5];

    public RenderDragonBase(EntityRendererProvider.Context context, TabulaModel model, int dragonType) {
        super(context, model, 0.15F);
        this.dragonType = dragonType;
        String folder = "textures/models/" + ELEMENTS[dragonType] + "dragon/" + ELEMENTS[dragonType] + "dragon_";
        for (int stage = 0; stage < 5; stage++) {
            for (int variant = 0; variant < 4; variant++) {
                textures[variant][stage] = IafMod.id(folder + variant + "_" + (stage + 1) + ".png");
            }
            dreadTextures[stage] = IafMod.id(folder + "dread_" + (stage + 1) + ".png");
        }
        addLayer(new LayerDragonBanner(this));
    }

    @Override
    public boolean shouldRender(EntityDragonBase entity, Frustum frustum, double camX, double camY, double camZ) {
        return shouldRender(entity, frustum, camX, camY, camZ, PartialTicks.get());
    }

    /** The culling test with the frame's partial tick, for subclasses that draw beyond the body. */
    public boolean shouldRender(EntityDragonBase entity, Frustum frustum, double camX, double camY, double camZ, float partialTicks) {
        return super.shouldRender(entity, frustum, camX, camY, camZ);
    }

    @Override
    public void extractRenderState(EntityDragonBase entity, State<EntityDragonBase> state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // The state is reused from one dragon to the next: clear the last one's rider first.
        state.extra = null;
        state.extraOffset = Vec3.ZERO;
        DragonRiderRender.extract(entity, state, partialTicks, entityRenderDispatcher);
    }

    @Override
    protected void scale(EntityDragonBase entity, PoseStack poseStack, float partialTicks) {
        // The model is built for a body of 3 blocks.
        float scale = entity.getRenderSize() / 3F;
        poseStack.scale(scale, scale, scale);
    }

    @Override
    public Identifier getTextureLocation(EntityDragonBase dragon) {
        if (dragon.isBlackFrost()) {
            return BLACK_FROST;
        }
        int stage = dragon.getDragonStage() - 1;
        if (dragon.getDreadLook() == 1) {
            return dreadTextures[stage];
        }
        return textures[Math.floorMod(dragon.getVariant(), 4)][stage];
    }
}
