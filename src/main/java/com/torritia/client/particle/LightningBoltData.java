package com.torritia.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * What one lightning bolt looks like: where it runs, how jagged and thick it is, how long it stays
 * and how often a new one is struck. {@link LightningRender} draws it.
 */
public class LightningBoltData {
    private final BoltRenderInfo renderInfo;
    private final Vec3 start;
    private final Vec3 end;
    private final int segments;
    private float size = 0.1F;
    private int lifespan = 30;
    private SpawnFunction spawnFunction = SpawnFunction.NO_DELAY;

    public LightningBoltData(BoltRenderInfo renderInfo, Vec3 start, Vec3 end, int segments) {
        this.renderInfo = renderInfo;
        this.start = start;
        this.end = end;
        this.segments = segments;
    }

    /** Half the thickness of the bolt, in blocks. */
    public LightningBoltData size(float size) {
        this.size = size;
        return this;
    }

    /** Ticks one struck bolt stays visible, fading out. */
    public LightningBoltData lifespan(int lifespan) {
        this.lifespan = lifespan;
        return this;
    }

    /** When the next bolt of the same key may be struck. */
    public LightningBoltData spawn(SpawnFunction spawnFunction) {
        this.spawnFunction = spawnFunction;
        return this;
    }

    public BoltRenderInfo renderInfo() {
        return renderInfo;
    }

    public float size() {
        return size;
    }

    public int lifespan() {
        return lifespan;
    }

    public SpawnFunction spawnFunction() {
        return spawnFunction;
    }

    /**
     * A fresh jagged path from start to end: segments + 1 points, the inner ones pushed sideways
     * by up to {@link BoltRenderInfo#spread} of a segment's length.
     */
    public List<Vector3f> generate(RandomSource random) {
        Vector3f from = new Vector3f((float) start.x, (float) start.y, (float) start.z);
        Vector3f to = new Vector3f((float) end.x, (float) end.y, (float) end.z);
        Vector3f dir = new Vector3f(to).sub(from);
        float step = dir.length() / segments;
        Vector3f[] side = LightningRender.perpendiculars(dir);
        List<Vector3f> points = new ArrayList<>(segments + 1);
        points.add(from);
        for (int i = 1; i < segments; i++) {
            Vector3f point = new Vector3f(dir).mul((float) i / segments).add(from);
            float push = renderInfo.spread() * step;
            point.add(new Vector3f(side[0]).mul((random.nextFloat() * 2 - 1) * push));
            point.add(new Vector3f(side[1]).mul((random.nextFloat() * 2 - 1) * push));
            points.add(point);
        }
        points.add(to);
        return points;
    }

    /** How a bolt is drawn: its sideways spread per segment and its colour. */
    public record BoltRenderInfo(float spread, float red, float green, float blue, float alpha) {
        /** Pale blue-white electric arc. */
        public static final BoltRenderInfo ELECTRICITY = new BoltRenderInfo(0.5F, 0.45F, 0.45F, 0.5F, 0.8F);
    }

    /** Ticks to wait, after the tick a bolt is struck in, before the next one of its key. */
    @FunctionalInterface
    public interface SpawnFunction {
        /** A new bolt every tick. */
        SpawnFunction NO_DELAY = random -> 0;

        int delay(RandomSource random);
    }
}
