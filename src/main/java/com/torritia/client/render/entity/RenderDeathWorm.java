package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityDeathWorm;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/**
 * Draws a death worm. The three skins also dress the death worm gauntlets. No model of the worm exists yet, so only
 * its shadow is drawn.
 */
public class RenderDeathWorm extends IafEntityRenderer<EntityDeathWorm> {
    public static final Identifier TEXTURE_RED = IafMod.id("textures/models/deathworm/deathworm_red.png");
    public static final Identifier TEXTURE_WHITE = IafMod.id("textures/models/deathworm/deathworm_white.png");
    public static final Identifier TEXTURE_YELLOW = IafMod.id("textures/models/deathworm/deathworm_yellow.png");

    public RenderDeathWorm(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.5F;
    }
}
