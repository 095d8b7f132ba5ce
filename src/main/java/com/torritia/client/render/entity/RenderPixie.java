package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.client.model.ModelPixie;
import com.torritia.client.render.entity.layer.LayerPixieGlow;
import com.torritia.entity.EntityPixie;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a pixie in the skin of its colour, with its glow. */
public class RenderPixie extends IafMobRenderer<EntityPixie, ModelPixie> {
    /** One skin per pixie colour, pixie_0 to pixie_4. */
    private static final Identifier[] TEXTURES = new Identifier[EntityPixie.PARTICLE_RGB.length];

    static {
        for (int i = 0; i < TEXTURES.length; i++) {
            TEXTURES[i] = IafMod.id("textures/models/pixie/pixie_" + i + ".png");
        }
    }

    public RenderPixie(EntityRendererProvider.Context context) {
        super(context, new ModelPixie(), 0.2F);
        addLayer(new LayerPixieGlow(this));
    }

    /** The skin of a pixie colour (also drawn in pixie houses). */
    public static Identifier getPixieTexture(int color) {
        return TEXTURES[Math.floorMod(color, TEXTURES.length)];
    }

    @Override
    public Identifier getTextureLocation(EntityPixie pixie) {
        return getPixieTexture(pixie.getColor());
    }
}
