// Stand-in for Minecraft's EntityModelSet (host API, plain; not the real game).
package net.minecraft.client.model.geom;

import java.util.Map;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;

/**
 * The baked model layers. The stand-in defines the humanoid layers the mod names (their parts
 * are what humanoid models look up); any other layer bakes to a bare part.
 */
public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation location) {
        if (location.equals(ModelLayers.ZOMBIE)) {
            return HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F).getRoot().bake(64, 64);
        }
        return new ModelPart(Map.of());
    }
}
