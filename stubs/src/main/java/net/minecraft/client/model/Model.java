// Stand-in for Minecraft's Model (host API, plain; not the real game).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

/** A tree of parts posed from a render state of type S. */
public abstract class Model<S> {
    protected final ModelPart root;

    protected Model(ModelPart root) {
        this.root = root;
    }

    public final ModelPart root() {
        return root;
    }

    public void setupAnim(S state) {
    }
}
