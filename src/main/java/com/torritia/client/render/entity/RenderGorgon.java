/*
 * Draws a gorgon entirely through the shared humanoid renderer, supplying only its skin and the
 * number 0.4F; it adds no pose or layer of its own.
 */
package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityIafMob;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a gorgon as a humanoid with its held items. */
public class RenderGorgon extends IafHumanoidRenderer<EntityIafMob> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/gorgon/gorgon.png");

    public RenderGorgon(EntityRendererProvider.Context context) {
        super(context, TEXTURE, 0.4F);
    }
}
