// Stand-in for Minecraft's ChestModel (host API, plain; not the real game).
package net.minecraft.client.model.object.chest;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;

/** A chest; its state is how far the lid is open. */
public class ChestModel extends Model<Float> {
    public ChestModel(ModelPart root) {
        super(root);
    }
}
