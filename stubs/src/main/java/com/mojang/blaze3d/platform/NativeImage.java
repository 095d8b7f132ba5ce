// Stand-in for Blaze3D's NativeImage (host API, plain; not the real game).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** An image as ARGB pixels in memory; PNGs are read with the JDK's image reader. */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    /**
     * The clear flag is ignored and the pixels always start as zero. When the flag is false, the
     * real class leaves its native memory uninitialized.
     */
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Not an image");
        NativeImage out = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) {
                out.setPixel(x, y, image.getRGB(x, y));
            }
        }
        return out;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixel(int x, int y) {
        check(x, y);
        return pixels[x + y * width];
    }

    public void setPixel(int x, int y, int argb) {
        check(x, y);
        pixels[x + y * width] = argb;
    }

    private void check(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
    }

    @Override
    public void close() {
    }
}
