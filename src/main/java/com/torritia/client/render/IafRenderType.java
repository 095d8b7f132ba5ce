package com.torritia.client.render;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.rendertype.TextureTransform;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

/** The mod's own render types for stone statues, made once per argument and reused. */
public final class IafRenderType {

    private static final Identifier STONE = Identifier.withDefaultNamespace("textures/block/stone.png");
    private static final Map<Tiling, RenderType> STONE_MOB = new HashMap<>();
    private static final Map<Identifier, RenderType> STONE_CRACK = new HashMap<>();

    private IafRenderType() {
    }

    /**
     * Entity geometry in the stone block texture, repeated as if the entity's texture were
     * {@code width} × {@code height} pixels of 16-pixel stone tiles.
     */
    public static RenderType getStoneMobRenderType(float width, float height) {
        return STONE_MOB.computeIfAbsent(new Tiling(width, height), tiling -> RenderType.create("iceandfire_fabric_stone_mob",
                RenderSetup.builder(RenderPipelines.ENTITY_CUTOUT)
                        .withTexture("Sampler0", STONE)
                        .useLightmap()
                        .useOverlay()
                        .setTextureTransform(new TextureTransform("iceandfire_fabric_stone_tiling",
                                () -> new Matrix4f().scale(tiling.width / 16.0F, tiling.height / 16.0F, 1.0F)))
                        .createRenderSetup()));
    }

    /** The crack overlay drawn over a statue's geometry: a block-breaking stage texture. */
    public static RenderType getStoneCrackRenderType(Identifier crack) {
        return STONE_CRACK.computeIfAbsent(crack, RenderTypes::crumbling);
    }

    private record Tiling(float width, float height) {
    }
}
