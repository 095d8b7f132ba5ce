// Stand-in for Minecraft's ModelLayers (host API, plain; not the real game): only the layers the mod names.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation ZOMBIE = new ModelLayerLocation(Identifier.withDefaultNamespace("zombie"), "main");
    public static final ModelLayerLocation CHEST = new ModelLayerLocation(Identifier.withDefaultNamespace("chest"), "main");
    public static final ModelLayerLocation SKELETON_HORSE_SADDLE = new ModelLayerLocation(Identifier.withDefaultNamespace("skeleton_horse"), "saddle");

    private ModelLayers() {
    }
}
