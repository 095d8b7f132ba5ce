/*
 * Composites a list of image layers into one texture registered under the given identifier.
 * `register` loads each named layer through `read`, keeps the first readable one as the base image
 * and draws each later layer over it with `blendPixel`. Null names and layers that are missing or
 * can't be read are skipped. If no layer loads at all, a blank 16x16 image is registered instead.
 */
package com.torritia.client.texture;

import com.torritia.IafMod;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.ARGB;

/**
 * Builds a texture by blending a list of image layers on top of each other.
 */
public final class ArrayLayeredTexture {
    private ArrayLayeredTexture() {
    }

    public static void register(final Identifier resource, final List<String> layerNames) {
        ResourceManager manager = Minecraft.getInstance().getResourceManager();
        NativeImage target = null;
        for (String name : layerNames) {
            if (name == null) {
                continue;
            }
            NativeImage layer = read(manager, Identifier.parse(name));
            if (layer == null) {
                continue;
            }
            if (target == null) {
                target = layer;
                continue;
            }
            // The try-with-resources closes each layer once it has been drawn; the base image is
            // not closed here because it is handed to the `DynamicTexture`.
            try (layer) {
                // Both loops stop at the smaller size, so only the overlap is drawn and the base
                // keeps its own dimensions.
                for (int y = 0; y < Math.min(layer.getHeight(), target.getHeight()); y++) {
                    for (int x = 0; x < Math.min(layer.getWidth(), target.getWidth()); x++) {
                        blendPixel(target, x, y, layer.getPixel(x, y));
                    }
                }
            }
        }
        if (target == null) {
            target = new NativeImage(16, 16, true);
        }
        Minecraft.getInstance().getTextureManager().register(resource, new DynamicTexture(resource::toString, target));
    }

    private static NativeImage read(final ResourceManager manager, final Identifier layer) {
        Optional<Resource> resource = manager.getResource(layer);
        if (resource.isEmpty()) {
            IafMod.LOGGER.warn("Missing texture layer {}", layer);
            return null;
        }
        try (InputStream stream = resource.get().open()) {
            return NativeImage.read(stream);
        } catch (IOException e) {
            IafMod.LOGGER.error("Couldn't read texture layer {}", layer, e);
            return null;
        }
    }

    /**
     * Draws the source-over pixel `drawn` onto the existing pixel, weighting the new colour by its
     * own alpha and the old colour by one minus that alpha. For example, drawn alpha 128 with red
     * 200 over an opaque pixel with red 0 gives alpha (0.502 + 1 × 0.498) × 255 = 255 and red 200
     * × 0.502 ≈ 100.
     */
    public static void blendPixel(final NativeImage target, final int x, final int y, final int drawn) {
        int backed = target.getPixel(x, y);
        float sourceAlpha = ARGB.alpha(drawn) / 255.0F;
        float targetAlpha = 1.0F - sourceAlpha;
        int alpha = (int) Math.min(255.0F, (sourceAlpha + ARGB.alpha(backed) / 255.0F * targetAlpha)
                * 255.0F);
        int red = (int) Math.min(255.0F, ARGB.red(drawn) * sourceAlpha + ARGB.red(backed) * targetAlpha);
        int green = (int) Math.min(255.0F, ARGB.green(drawn) * sourceAlpha + ARGB.green(backed) * targetAlpha);
        int blue = (int) Math.min(255.0F, ARGB.blue(drawn) * sourceAlpha + ARGB.blue(backed) * targetAlpha);
        target.setPixel(x, y, ARGB.color(alpha, red, green, blue));
    }
}
