// Stand-in for Minecraft's DynamicTexture (host API, plain; not the real game).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.function.Supplier;

/** A texture made at runtime from pixels held in memory. */
public class DynamicTexture extends AbstractTexture {
    private final Supplier<String> label;
    private NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    public NativeImage getPixels() {
        return pixels;
    }

    @Override
    public String toString() {
        return "DynamicTexture[" + label.get() + "]";
    }
}
