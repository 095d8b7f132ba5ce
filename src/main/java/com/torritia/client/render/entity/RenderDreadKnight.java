package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityDreadKnight;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a dread knight as a humanoid with its sword and shield; seated when it rides a dragon. */
public class RenderDreadKnight extends IafHumanoidRenderer<EntityDreadKnight> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/dread/dread_knight.png");

    public RenderDreadKnight(EntityRendererProvider.Context context) {
        super(context, TEXTURE, 0.5F);
    }
}
