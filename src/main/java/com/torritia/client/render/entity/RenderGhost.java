package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.client.model.ModelGhost;
import com.torritia.entity.EntityGhost;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/** Draws a ghost see-through, in the skin of its colour. */
public class RenderGhost extends IafMobRenderer<EntityGhost, ModelGhost> {
    /** One skin per ghost colour, ghost_0 to ghost_2. */
    private static final Identifier[] TEXTURES = new Identifier[3];

    static {
        for (int i = 0; i < TEXTURES.length; i++) {
            TEXTURES[i] = IafMod.id("textures/models/ghost/ghost_" + i + ".png");
        }
    }

    public RenderGhost(EntityRendererProvider.Context context) {
        super(context, new ModelGhost(0), 0F);
    }

    /** The skin of a ghost of this colour, also used when one swoops past the screen. */
    public static Identifier getGhostOverlayForType(int type) {
        return TEXTURES[Math.floorMod(type, TEXTURES.length)];
    }

    @Override
    public Identifier getTextureLocation(EntityGhost ghost) {
        return getGhostOverlayForType(ghost.getColor());
    }

    @Override
    protected RenderType getRenderType(EntityGhost ghost, boolean opaque) {
        // A ghost is always see-through.
        return RenderTypes.entityTranslucent(getTextureLocation(ghost));
    }
}
