// Stand-in for Minecraft's TextureTransform (host API, plain; not the real game).
package net.minecraft.client.renderer.rendertype;

import java.util.function.Supplier;
import org.joml.Matrix4f;

/** A named transform applied to a render type's texture coordinates. */
public class TextureTransform {
    private final String name;

    public TextureTransform(String name, Supplier<Matrix4f> matrix) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "TextureTransform[" + name + "]";
    }
}
