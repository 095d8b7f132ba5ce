package com.torritia.citadel.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link VertexConsumer} that keeps the vertices it is given, already transformed by whoever
 * drew them, and {@link #replay}s them in the same order into another consumer later.
 */
public class CapturedGeometry implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();
    private Vertex current;

    public boolean isEmpty() {
        return vertices.isEmpty();
    }

    /** Sends every kept vertex, with all its elements, to {@code target}. */
    public void replay(VertexConsumer target) {
        for (Vertex v : vertices) {
            target.addVertex(v.x, v.y, v.z)
                    .setColor(v.red, v.green, v.blue, v.alpha)
                    .setUv(v.u, v.v)
                    .setUv1(v.overlayU, v.overlayV)
                    .setUv2(v.lightU, v.lightV)
                    .setNormal(v.normalX, v.normalY, v.normalZ);
        }
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        current = new Vertex(x, y, z);
        vertices.add(current);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        current.red = red;
        current.green = green;
        current.blue = blue;
        current.alpha = alpha;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        current.u = u;
        current.v = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        current.overlayU = u;
        current.overlayV = v;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        current.lightU = u;
        current.lightV = v;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        current.normalX = x;
        current.normalY = y;
        current.normalZ = z;
        return this;
    }

    /** One vertex; elements not given stay white, unlit, untextured and facing up. */
    private static final class Vertex {
        final float x;
        final float y;
        final float z;
        int red = 255;
        int green = 255;
        int blue = 255;
        int alpha = 255;
        float u;
        float v;
        int overlayU;
        int overlayV;
        int lightU;
        int lightV;
        float normalX;
        float normalY = 1.0F;
        float normalZ;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
