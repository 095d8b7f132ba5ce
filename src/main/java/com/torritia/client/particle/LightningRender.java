package com.torritia.client.particle;

import com.torritia.client.render.BufferSource;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws lightning bolts. Each {@link #update} may strike a new bolt for its key (at most once a
 * tick, as the key's {@link LightningBoltData.SpawnFunction} allows); struck bolts keep their
 * jagged shape and fade out over their lifespan. Ages are counted in game ticks of the client level.
 */
public class LightningRender {
    private final RandomSource random = RandomSource.create();
    /** Bolts per key; the key may be null. */
    private final Map<Object, Emitter> emitters = new HashMap<>();

    public void update(Object key, LightningBoltData data, float partialTicks) {
        long now = Minecraft.getInstance().level.getGameTime();
        Emitter emitter = emitters.computeIfAbsent(key, k -> new Emitter());
        if (now >= emitter.nextStrike) {
            emitter.bolts.add(new Bolt(data, data.generate(random), now));
            emitter.nextStrike = now + 1 + data.spawnFunction().delay(random);
        }
    }

    /** Draws every living bolt, in the coordinates its points were given in. */
    public void render(float partialTicks, PoseStack poseStack, BufferSource source) {
        long now = Minecraft.getInstance().level.getGameTime();
        VertexConsumer buffer = source.getBuffer(RenderTypes.lightning());
        Matrix4f m = poseStack.last().pose();
        Iterator<Emitter> emitterIt = emitters.values().iterator();
        while (emitterIt.hasNext()) {
            Emitter emitter = emitterIt.next();
            // bolts past their lifespan are dropped, and keys with none left and no strike pending
            emitter.bolts.removeIf(bolt -> now - bolt.struck >= bolt.data.lifespan());
            if (emitter.bolts.isEmpty()) {
                if (now >= emitter.nextStrike) {
                    emitterIt.remove();
                }
                continue;
            }
            for (Bolt bolt : emitter.bolts) {
                // 1 when struck, down to 0 at the end of its lifespan
                float fade = 1.0F - Math.min(1.0F, (now - bolt.struck + partialTicks) / bolt.data.lifespan());
                draw(buffer, m, bolt, fade);
            }
        }
    }

    private static void draw(VertexConsumer buffer, Matrix4f m, Bolt bolt, float fade) {
        LightningBoltData.BoltRenderInfo info = bolt.data.renderInfo();
        int r = (int) (info.red() * 255);
        int g = (int) (info.green() * 255);
        int b = (int) (info.blue() * 255);
        int a = (int) (info.alpha() * fade * 255);
        float size = bolt.data.size();
        for (int i = 0; i + 1 < bolt.points.size(); i++) {
            Vector3f from = bolt.points.get(i);
            Vector3f to = bolt.points.get(i + 1);
            // two crossed ribbons per segment, so the bolt has thickness from every side
            for (Vector3f side : perpendiculars(new Vector3f(to).sub(from))) {
                side.mul(size);
                ribbon(buffer, m, from, to, side, r, g, b, a);
            }
        }
    }

    /** One quad from {@code from} to {@code to}, {@code side} wide each way, drawn on both faces. */
    private static void ribbon(VertexConsumer buffer, Matrix4f m, Vector3f from, Vector3f to, Vector3f side, int r, int g, int b, int a) {
        Vector3f[] corners = {
                new Vector3f(from).sub(side), new Vector3f(to).sub(side),
                new Vector3f(to).add(side), new Vector3f(from).add(side)
        };
        for (int k = 0; k < 4; k++) {
            Vector3f c = corners[k];
            buffer.addVertex(m, c.x, c.y, c.z).setColor(r, g, b, a);
        }
        for (int k = 3; k >= 0; k--) {
            Vector3f c = corners[k];
            buffer.addVertex(m, c.x, c.y, c.z).setColor(r, g, b, a);
        }
    }

    /** Two unit vectors at right angles to {@code dir} and to each other. */
    static Vector3f[] perpendiculars(Vector3f dir) {
        Vector3f d = new Vector3f(dir).normalize();
        // a vertical direction takes its first side from the x axis instead of the up axis
        Vector3f first = Math.abs(d.y) > 0.99F ? new Vector3f(1, 0, 0).cross(d) : new Vector3f(0, 1, 0).cross(d);
        first.normalize();
        Vector3f second = new Vector3f(d).cross(first).normalize();
        return new Vector3f[]{first, second};
    }

    private static final class Emitter {
        private final List<Bolt> bolts = new ArrayList<>();
        private long nextStrike;
    }

    private record Bolt(LightningBoltData data, List<Vector3f> points, long struck) {
    }
}
