package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityDreadMob;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a dread lich as a humanoid with its held items. */
public class RenderDreadLich extends IafHumanoidRenderer<EntityDreadMob> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/dread/dread_lich.png");

    public RenderDreadLich(EntityRendererProvider.Context context) {
        super(context, TEXTURE, 0.5F);
    }
}
