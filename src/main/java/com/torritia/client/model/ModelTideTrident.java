/*
 * Builds the trident from named boxes on a 32×32 texture. The three prongs hang on the base and
 * the base on the shaft, so the shaft is the single root that carries every piece.
 */
package com.torritia.client.model;

import com.torritia.citadel.client.model.AdvancedModelBox;
import com.torritia.citadel.client.model.basic.BasicEntityModel;

import java.util.List;

import net.minecraft.world.entity.Entity;

/** The tide trident: a long shaft under a crossbar carrying three prongs. */
public class ModelTideTrident extends BasicEntityModel<Entity> {
    public final AdvancedModelBox shaft;

    public ModelTideTrident() {
        textureWidth = 32;
        textureHeight = 32;
        shaft = part("shaft", 0, 0, 0, 0, 0, -0.5F, 2, -0.5F, 1, 25, 1);
        AdvancedModelBox base = part("base", 0, 2, 0, 4, 0, -1.5F, -1, -0.5F, 3, 1, 1);
        base.addChild(part("left_prong", -1, -1, 0, 4, 2, -0.5F, -4, -0.5F, 1, 4, 1));
        base.addChild(part("middle_prong", 0, -1, 0, 8, 2, -0.5F, -5, -0.5F, 1, 5, 1));
        base.addChild(part("right_prong", 1, -1, 0, 12, 2, -0.5F, -4, -0.5F, 1, 4, 1));
        shaft.addChild(base);
        // Records the rotations only after every child is attached, so the default pose covers the
        // whole tree.
        updateDefaultPose();
    }

    @Override
    public Iterable<AdvancedModelBox> parts() {
        // Base and prongs are reached through the shaft as its children, so only the shaft is
        // listed.
        return List.of(shaft);
    }
}
