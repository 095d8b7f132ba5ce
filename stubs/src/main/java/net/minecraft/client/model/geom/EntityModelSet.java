// Stand-in for Minecraft's EntityModelSet (host API, plain; not the real game).
package net.minecraft.client.model.geom;

import java.util.Map;

/** The baked model layers; the stand-in holds no layer definitions, so each bakes to a bare part. */
public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation location) {
        return new ModelPart(Map.of());
    }
}
