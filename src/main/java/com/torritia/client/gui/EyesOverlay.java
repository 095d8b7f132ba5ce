package com.torritia.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

/**
 * Full-screen eyelid overlay. Two timed modes:
 *
 * <ul>
 *   <li><b>Closing</b> — the open view darkens towards black (gentle ease).</li>
 *   <li><b>Opening</b> — back from black: the lids part from the horizontal
 *       middle of the screen until the whole view is open.</li>
 * </ul>
 *
 * After a close completes the frame stays pure black until cleared or opened.
 */
public final class EyesOverlay {
    private static final int NONE = 0;
    private static final int CLOSING = 1;
    private static final int CLOSED = 2;
    private static final int OPENING = 3;

    private static int mode = NONE;
    private static long ticks;
    private static long started;
    /**
     * Never below 1, so progress never divides by zero.
     */
    private static int length = 1;

    private EyesOverlay() {
    }

    /**
     * Restarts from the current tick, and a duration below 1 is treated as 1.
     */
    public static void start(boolean open, int duration) {
        mode = open ? OPENING : CLOSING;
        started = ticks;
        length = Math.max(1, duration);
    }

    public static boolean closed() {
        return mode == CLOSED;
    }

    public static void clear() {
        mode = NONE;
    }

    /** Opening progress (0 shut, 1 wide) — or -1 when nothing is opening. */
    public static float opening() {
        return mode == OPENING ? Mth.clamp((float) (ticks - started) / length, 0f, 1f) : -1f;
    }

    public static void tick() {
        ticks++;
        // A close ends in CLOSED, which holds until clear or start. An open ends in NONE.
        if (mode == CLOSING && ticks - started >= length) {
            mode = CLOSED;
        } else if (mode == OPENING && ticks - started >= length) {
            mode = NONE;
        }
    }

    private static float ease(float x) {
        x = Mth.clamp(x, 0f, 1f);
        // Smoothstep: 0, 0.5 and 1 map to themselves, with flat ends.
        return x * x * (3f - 2f * x);
    }

    /** Iris profile for opening progress: shut tight, a sleepy half-open, a squint
     *  as light floods in, then a long luxurious settle to fully wide. */
    private static float opening(float t) {
        // Rises to 0.42 by t 0.40 and dips to 0.12 at t 0.475. It is back to 0.42 at 0.55, then
        // eases to 1. Each piece meets the next without a jump.
        if (t < 0.40f) return 0.42f * ease(t / 0.40f);
        if (t < 0.55f) return 0.42f - 0.30f * (float) Math.sin((t - 0.40f) / 0.15f * Math.PI);
        return 0.42f + 0.58f * ease((t - 0.55f) / 0.45f);
    }

    public static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        if (mode == NONE) return;
        int w = g.guiWidth();
        int h = g.guiHeight();

        if (mode == CLOSED) {
            g.fill(0, 0, w, h, 0xFF000000);
            return;
        }

        // Adding the partial tick keeps motion smooth between ticks.
        float t = Mth.clamp((ticks - started + delta.getGameTimeDeltaPartialTick(true)) / length, 0f, 1f);
        // How far the eyes are open: 0 = shut, 1 = wide.
        float open = mode == CLOSING ? 1f - ease(t) : opening(t);
        lids(g, w, h, open);
        // Up to 170/255 extra dark when shut, and none when fully open.
        int dark = (int) ((1f - open) * 170);
        if (dark > 0) {
            g.fill(0, 0, w, h, (dark << 24) | 0x000000);
        }
    }

    /** Black outside an ellipse that grows with {@code open}, with a feathered edge. */
    private static void lids(GuiGraphicsExtractor g, int w, int h, float open) {
        // Near zero the ellipse height b is about 0 and dy would blow up, so the screen is just
        // filled black.
        if (open <= 0.001f) {
            g.fill(0, 0, w, h, 0xFF000000);
            return;
        }
        double cx = w / 2.0;
        double cy = h / 2.0;
        // Aperture grows beyond the screen width as it opens.
        double a = w * (0.55 + 0.50 * open);
        double b = h * 0.75 * open;
        int[] feather = {0xC8000000, 0x8C000000, 0x50000000, 0x24000000};
        // At least 2 px. For example, h 360 gives 4.
        int band = Math.max(2, h / 90);
        for (int y = 0; y < h; y++) {
            double dy = (y + 0.5 - cy) / b;
            if (Math.abs(dy) >= 1.0) {
                g.fill(0, y, w, y + 1, 0xFF000000);
                continue;
            }
            int half = (int) (a * Math.sqrt(1.0 - dy * dy));
            int left = (int) cx - half;
            int right = (int) cx + half;
            // Skipped when the ellipse already reaches that edge.
            if (left > 0) g.fill(0, y, left, y + 1, 0xFF000000);
            if (right < w) g.fill(right, y, w, y + 1, 0xFF000000);
            for (int i = 0; i < feather.length; i++) {
                int l = left + i * band;
                int r = right - (i + 1) * band;
                // The feather stops once the two sides would overlap.
                if (l + band > r) break;
                g.fill(Math.max(0, l), y, Math.max(0, l + band), y + 1, feather[i]);
                g.fill(Math.min(w, r), y, Math.min(w, r + band), y + 1, feather[i]);
            }
        }
    }
}
