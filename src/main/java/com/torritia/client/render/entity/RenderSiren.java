package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.client.model.ModelSiren;
import com.torritia.entity.EntitySiren;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a siren in the skin of her hair colour. */
public class RenderSiren extends IafMobRenderer<EntitySiren, ModelSiren> {
    /** One skin per hair colour, siren_0 to siren_2. */
    private static final Identifier[] TEXTURES = new Identifier[3];

    static {
        for (int i = 0; i < TEXTURES.length; i++) {
            TEXTURES[i] = IafMod.id("textures/models/siren/siren_" + i + ".png");
        }
    }

    public RenderSiren(EntityRendererProvider.Context context) {
        super(context, new ModelSiren(), 0.8F);
    }

    /** The skin of a siren of this hair colour, as her singing shows her over the screen. */
    public static Identifier getSirenOverlayTexture(int type) {
        return TEXTURES[Math.floorMod(type, TEXTURES.length)];
    }

    @Override
    public Identifier getTextureLocation(EntitySiren siren) {
        return getSirenOverlayTexture(siren.getHairColor());
    }
}
