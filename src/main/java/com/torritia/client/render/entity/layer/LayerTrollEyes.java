/*
 * Makes troll eyes glow by drawing the troll's model a second time with an eyes-only skin chosen
 * by the troll's kind. The skins are worked out once, in a static block, for every troll kind.
 */
package com.torritia.client.render.entity.layer;

import com.torritia.IafMod;
import com.torritia.client.model.ModelTroll;
import com.torritia.client.render.BufferSource;
import com.torritia.client.render.entity.IafMobRenderer;
import com.torritia.client.render.entity.IafRenderLayer;
import com.torritia.entity.EntityTroll;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/** Draws a troll's eyes glowing in the dark, from an eyes-only skin per troll kind. */
public class LayerTrollEyes extends IafRenderLayer<EntityTroll, ModelTroll> {
    private static final Map<EntityTroll.TrollType, Identifier> TEXTURES = new EnumMap<>(EntityTroll.TrollType.class);

    static {
        for (EntityTroll.TrollType type : EntityTroll.TrollType.values()) {
            // Names are lowercased with the root locale so the path does not change with the
            // user's language; a kind named ABC would give troll_abc_eyes.png.
            TEXTURES.put(type, IafMod.id("textures/models/troll/troll_" + type.name().toLowerCase(Locale.ROOT) + "_eyes.png"));
        }
    }

    public LayerTrollEyes(IafMobRenderer<EntityTroll, ModelTroll> renderer) {
        super(renderer);
    }

    /**
     * Since every kind was mapped, the lookup finds a skin for any non-null kind. The parent's
     * model is reused, so the eyes sit where the body does.
     */
    @Override
    public void render(PoseStack poseStack, BufferSource buffers, int packedLight, EntityTroll troll, float limbSwing,
            float limbSwingAmount, float partialTicks, float ticks, float netHeadYaw, float headPitch) {
        // The eyes render type is drawn at full light, whatever the light around the troll.
        getParentModel().renderToBuffer(poseStack, buffers.getBuffer(RenderTypes.eyes(TEXTURES.get(troll.getTrollType()))),
                packedLight, OverlayTexture.NO_OVERLAY, -1);
    }
}
