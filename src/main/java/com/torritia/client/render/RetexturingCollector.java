/*
 * Wraps another collector and forwards every submit to it, passing any RenderType through a
 * mapping function on the way. Submits that name a RenderType get the mapped one. All other
 * arguments go through untouched, so light, overlay, tint and outline stay as the renderer set
 * them. The collector keeps the wrapped root beside the current target, so ordered sub-collectors
 * can be made from the root and wrapped with the same mapping. Nothing is buffered or drawn here;
 * the wrapped collector keeps full ownership of the submits.
 */
package com.torritia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.jspecify.annotations.Nullable;

/**
 * A collector that hands every submit on to another one, with each submit's {@link RenderType}
 * replaced through a mapping: a renderer's whole output can so be drawn with another texture (a
 * stone statue, its crack overlay). Submits that carry no RenderType (sprite-drawn models, shadows,
 * name tags, text, flames, leashes, plain blocks, particles) pass unchanged.
 */
public class RetexturingCollector implements SubmitNodeCollector {
    /** Where the submits go: the wrapped collector, or one of its orders. */
    private final OrderedSubmitNodeCollector target;
    /** The wrapped collector, asked for orders. */
    private final SubmitNodeCollector root;
    /**
     * Applied once per submit that carries a RenderType; its result goes to the target in place of
     * the renderer's own type.
     */
    private final Function<RenderType, RenderType> retexture;

    /**
     * At the top level the root itself is the target, so plain submits and order() both reach the
     * same collector.
     */
    public RetexturingCollector(SubmitNodeCollector collector, Function<RenderType, RenderType> retexture) {
        this(collector, collector, retexture);
    }

    /** Every submit drawn with the one given render type. */
    public RetexturingCollector(SubmitNodeCollector collector, RenderType renderType) {
        // The lambda ignores its argument, so a cutout model, a translucent part and an item all
        // end up under this one type.
        this(collector, type -> renderType);
    }

    /**
     * Kept private so that only order() can set a target that differs from the root.
     */
    private RetexturingCollector(OrderedSubmitNodeCollector target, SubmitNodeCollector root, Function<RenderType, RenderType> retexture) {
        this.target = target;
        this.root = root;
        this.retexture = retexture;
    }

    /** The wrapped collector's order, retextured the same way. */
    @Override
    public OrderedSubmitNodeCollector order(int order) {
        // The order is taken from the root, not from this target, so calling order() on an already
        // ordered wrapper still asks the root. The new wrapper shares this one's mapping function.
        return new RetexturingCollector(root.order(order), root, retexture);
    }

    /**
     * The renderer callback is passed on unchanged, so it writes its vertices under the mapped
     * type.
     */
    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        target.submitCustomGeometry(poseStack, retexture.apply(renderType), renderer);
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light, int overlay, int tintColor,
            @Nullable TextureAtlasSprite sprite, int outlineColor, ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingOverlay) {
        // Only the type is swapped; the atlas sprite and crumbling overlay go through as given.
        target.submitModel(model, state, poseStack, retexture.apply(renderType), light, overlay, tintColor, sprite, outlineColor, crumblingOverlay);
    }

    /** Names a sprite, not a RenderType (chests and the like): passed on unchanged. */
    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, int light, int overlay, int tintColor,
            SpriteId sprite, SpriteGetter sprites, int outlineColor) {
        // There is no RenderType here to map, so a sprite-drawn model keeps its own texture even
        // inside a statue.
        target.submitModel(model, state, poseStack, light, overlay, tintColor, sprite, sprites, outlineColor);
    }

    @Override
    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light, int overlay, @Nullable TextureAtlasSprite sprite,
            boolean sheeted, boolean hasFoil, int tintColor, ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingOverlay, int outlineColor) {
        // Same rule as whole models: the part keeps its pose, sprite, foil and tint, and only its
        // type is replaced.
        target.submitModelPart(part, poseStack, retexture.apply(renderType), light, overlay, sprite, sheeted, hasFoil, tintColor, crumblingOverlay, outlineColor);
    }

    @Override
    public void submitBlockModel(PoseStack poseStack, RenderType renderType, BlockStateModel model, float red, float green, float blue,
            int light, int overlay, int outlineColor) {
        // Block models submitted with an explicit type are mapped like entity geometry, with their
        // colour multipliers kept.
        target.submitBlockModel(poseStack, retexture.apply(renderType), model, red, green, blue, light, overlay, outlineColor);
    }

    @Override
    public void submitItem(PoseStack poseStack, ItemDisplayContext displayContext, int light, int overlay, int outlineColor, int[] tintLayers,
            List<BakedQuad> quads, RenderType renderType, ItemStackRenderState.FoilType foilType) {
        // The quads keep their own UVs; the mapped type decides which texture those UVs sample.
        target.submitItem(poseStack, displayContext, light, overlay, outlineColor, tintLayers, quads, retexture.apply(renderType), foilType);
    }

    @Override
    public void submitShadow(PoseStack poseStack, float radius, List<EntityRenderState.ShadowPiece> pieces) {
        target.submitShadow(poseStack, radius, pieces);
    }

    @Override
    public void submitNameTag(PoseStack poseStack, @Nullable Vec3 attachment, int offset, Component name, boolean seeThrough, int light,
            double distanceToCameraSq, CameraRenderState camera) {
        target.submitNameTag(poseStack, attachment, offset, name, seeThrough, light, distanceToCameraSq, camera);
    }

    @Override
    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow, Font.DisplayMode displayMode,
            int light, int color, int backgroundColor, int outlineColor) {
        target.submitText(poseStack, x, y, text, dropShadow, displayMode, light, color, backgroundColor, outlineColor);
    }

    @Override
    public void submitFlame(PoseStack poseStack, EntityRenderState state, Quaternionf rotation) {
        target.submitFlame(poseStack, state, rotation);
    }

    @Override
    public void submitLeash(PoseStack poseStack, EntityRenderState.LeashState leash) {
        target.submitLeash(poseStack, leash);
    }

    /**
     * A BlockState submit names no RenderType, so the receiver chooses one and the mapping cannot
     * reach it.
     */
    @Override
    public void submitBlock(PoseStack poseStack, BlockState state, int light, int overlay, int outlineColor) {
        target.submitBlock(poseStack, state, light, overlay, outlineColor);
    }

    @Override
    public void submitMovingBlock(PoseStack poseStack, MovingBlockRenderState state) {
        target.submitMovingBlock(poseStack, state);
    }

    /**
     * Particle groups carry no type either and go straight to the current target, whether that is
     * the root or an order.
     */
    @Override
    public void submitParticleGroup(ParticleGroupRenderer renderer) {
        target.submitParticleGroup(renderer);
    }
}
