// Stand-in for Minecraft's EntityModel (host API, plain; not the real game).
package net.minecraft.client.model;

import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public abstract class EntityModel<T extends EntityRenderState> extends Model<T> {
    protected EntityModel(ModelPart root) {
        super(root);
    }

    /** A model with no parts. */
    protected EntityModel() {
        this(new ModelPart(Map.of()));
    }
}
