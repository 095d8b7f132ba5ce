// Stand-in for Minecraft's CubeListBuilder (host API, plain; not the real game).
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/** The cubes of one model part, with their texture offsets. */
public class CubeListBuilder {
    private final List<Cube> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int x, int y) {
        xTexOffs = x;
        yTexOffs = y;
        return this;
    }

    public CubeListBuilder mirror() {
        return mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        return addBox(x, y, z, w, h, d, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        cubes.add(new Cube(xTexOffs, yTexOffs, x, y, z, w, h, d, grow, mirror));
        return this;
    }

    public List<Cube> cubes() {
        return List.copyOf(cubes);
    }

    public record Cube(int u, int v, float x, float y, float z, float w, float h, float d, CubeDeformation grow, boolean mirror) {
    }
}
