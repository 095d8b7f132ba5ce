package com.torritia.client.gui;

import com.torritia.client.render.entity.RenderExiledPixie;
import com.torritia.client.sound.Writing;
import com.torritia.message.MessageExiledSync;
import com.torritia.pixie.ExiledPixieData;
import com.torritia.pixie.ExiledVariants;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.jspecify.annotations.Nullable;

/**
 * The exiled pixie's voice: a speech bubble in the top-left corner, or a
 * subtitle band while the memory overlay is shown. Lines of kind 1 and 2 are
 * also copied to chat in her dress colour; kind 3 lines are hints drawn
 * without her face.
 */
public final class ExiledPixieHud {
    private ExiledPixieHud() {}

    /** The last 64 lines she has said, oldest first. */
    private static final Deque<Component> RECENT = new ArrayDeque<>();
    /**
     * Counts every line ever spoken, while RECENT keeps at most 64.
     */
    private static int heard;

    public static List<Component> recent() {
        // A snapshot, so callers cannot change the history.
        return List.copyOf(RECENT);
    }

    public static int heard() {
        return heard;
    }

    /** Queues a line for display; while the memory overlay is active it is shown at once. */
    public static void speak(Component line, int kind) {
        if (RECENT.size() >= 64) RECENT.pollFirst();
        RECENT.add(line);
        heard++;
        // Any non-hint line drops the hints still waiting.
        if (kind != 3) QUEUE.removeIf(pending -> pending.kind == 3);
        if (MemoryOverlay.active()) {
            // The memory overlay shows the newest line right away.
            QUEUE.clear();
            current = new Line(line, kind, ticks);
            shownAt = ticks;
        } else {
            if (QUEUE.size() >= 4) QUEUE.pollFirst(); // drop the oldest pending line
            QUEUE.add(new Line(line, kind, ticks));
        }
        Minecraft mc = Minecraft.getInstance();
        // A negative variant is raised to 0 before the dress lookup. The chat copy is skipped when
        // there is no player.
        if ((kind == 1 || kind == 2) && mc.player != null) {
            int accent = ExiledVariants.DRESS[ExiledVariants.of(Math.max(0, MessageExiledSync.client.variant))];
            mc.player.sendSystemMessage(Component.literal(name() + ": ").withColor(accent)
                    .append(line.copy().withStyle(ChatFormatting.GRAY)));
        }
    }

    /**
     * came is the tick the line was queued, used to drop stale lines.
     */
    private record Line(Component text, int kind, long came) {}

    private static final Deque<Line> QUEUE = new ArrayDeque<>();
    private static @Nullable Line current;
    private static long shownAt;
    private static long ticks;
    /** Letters revealed per tick. */
    private static final float WRITING = 1.6f;
    private static final int SPEECH_ROWS = 5;

    private static final int SUBTITLE_ROWS = 4;

    /**
     * The current line expires first. The loop then discards stale lines until one can be shown or
     * the queue is empty.
     */
    public static void tick() {
        ticks++;
        if (current != null && ticks - shownAt > duration(current)) current = null;
        while (current == null && !QUEUE.isEmpty()) {
            Line next = QUEUE.pollFirst();
            // Skip stale lines: older than 190 ticks while newer ones wait, or
            // older than 350 ticks in any case.
            if (ticks - next.came > 190 && (!QUEUE.isEmpty() || ticks - next.came > 350)) continue;
            current = next;
            shownAt = ticks;
        }
        // Writing sound plays while the line is still being revealed in the memory overlay.
        Writing.tick(MemoryOverlay.active() && current != null && ticks - shownAt < writtenIn(current));
    }

    /**
     * Ticks until the last letter shows; one letter is visible at age 0. For example, 33 letters
     * takes 32 / 1.6 = 20 ticks.
     */
    private static float writtenIn(Line line) {
        return (line.text.getString().length() - 1) / WRITING;
    }

    public static void clear() {
        QUEUE.clear();
        current = null;
    }

    /**
     * Read again every frame and tick, so queueing a line can shorten the one already shown. For
     * example, 40 letters gives 130 ticks with an empty queue and 110 with lines waiting. In the
     * overlay, 50 letters gives 160.
     */
    private static long duration(Line line) {
        if (MemoryOverlay.active()) return Mth.clamp(110 + line.text.getString().length(), 130, 240);
        // Shorter hold while more lines are waiting.
        long hold = QUEUE.isEmpty() ? 90 : 70;
        return Mth.clamp(hold + line.text.getString().length(), 100, 210);
    }

    // ---- speech bubble ----------------------------------------------------------

    private static String name() {
        return ExiledVariants.name(Math.max(0, MessageExiledSync.client.variant));
    }

    private static int accent() {
        return 0xFF000000 | ExiledVariants.DRESS[ExiledVariants.of(Math.max(0, MessageExiledSync.client.variant))];
    }

    public static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        ExiledPixieData data = MessageExiledSync.client;
        // Nothing is drawn before she is met, and the subtitle takes over while the overlay shows.
        if (!data.met() || MemoryOverlay.active()) return;
        int sw = g.guiWidth();
        // Two fifths of the screen, kept within 150–210. For example, 480 wide gives 192.
        int w = Math.min(210, Math.max(150, sw * 2 / 5));
        if (current != null) {
            float partialTick = delta.getGameTimeDeltaPartialTick(false);
            speech(g, mc.font, current, w, partialTick);
        }
    }

    /**
     * Returns the bottom edge used, which is 4 when the bubble has faded out.
     */
    private static int speech(GuiGraphicsExtractor g, Font font, Line line, int w, float partial) {
        float age = (ticks - shownAt + partial);
        long life = duration(line);
        // Fades in over 4 ticks and out over the last 8. For example, life 130 at age 126 gives
        // 0.5.
        float alpha = Mth.clamp(Math.min(age / 4f, (life - age) / 8f), 0f, 1f);
        if (alpha <= 0.02f) return 4;
        boolean aside = line.kind == 3;
        int pad = 6, pic = aside ? 0 : 24, gap = aside ? 0 : 5;
        int textX = pad + 4 + pic + gap;
        // For example, with w 192 and a face: textX = 39 and textW = 192 - 35 - 6 = 151.
        int textW = w - (textX - 4) - 6;
        // The box is sized from the full line, so it keeps its size while the
        // text is revealed letter by letter.
        String full = line.text.getString();
        int visible = Math.min(full.length(), (int) (age * WRITING) + 1);
        IafGui.Layout speech = speechLayout(font, line.text, textW);
        float s = speech.scale();
        List<FormattedCharSequence> lines = font.split(Component.literal(
                full.substring(0, visible)).withStyle(line.text.getStyle()),
                (int) (textW / (s * speech.squeeze())));
        int rows = speech.lines().size();
        // At least tall enough for the portrait plus its margin.
        int h = Math.max(aside ? 0 : pic + 6, pad + (aside ? 0 : 10) + Math.round(rows * 10 * s));

        int border = switch (line.kind) {
            case 1 -> 0xFFE8C060;
            case 2 -> 0xFFE05050;
            case 3 -> 0xFF707080;
            default -> accent();
        };
        int a = (int) (alpha * 255) << 24;

        // The background reaches at most 216/255 opacity, so it stays a little see-through.
        g.fill(4, 4, 4 + w, 4 + h, (int) (alpha * 216) << 24 | 0x0E0D14);
        g.outline(4, 4, w, h, (border & 0xFFFFFF) | a);

        if (!aside) {
            int px = 8, py = 7;
            g.fill(px - 1, py - 1, px + pic + 1, py + pic + 1, (border & 0xFFFFFF) | a);
            // Draws the 8×8 region at (8, 8) of a 64×64 texture, scaled to pic.
            g.blit(RenderPipelines.GUI_TEXTURED, RenderExiledPixie.texture(MessageExiledSync.client.variant),
                    px, py, 8f, 8f, pic, pic, 8, 8, 64, 64, ARGB.white(alpha));
            IafGui.text(g, font, name(), textX, 8, (brighter(accent()) & 0xFFFFFF) | a);
        }

        int ty = 4 + (aside ? 4 : 15);
        g.pose().pushMatrix();
        g.pose().translate(textX, ty);
        g.pose().scale(s * speech.squeeze(), s);
        // Row count comes from the full layout, so partial text never draws more rows than the box
        // holds.
        for (int i = 0; i < Math.min(rows, lines.size()); i++) {
            int tone = aside ? 0xB8B8C8 : 0xF2F0FA;
            g.text(font, lines.get(i), 0, i * 10, tone | a, false);
        }
        g.pose().popMatrix();
        return 4 + h;
    }

    /** The wrapped, shrunk-to-fit rows as {@link #speech} lays them out. */
    public static IafGui.Layout speechLayout(Font font, Component text, int textW) {
        return IafGui.layout(font, text, textW, 1f, SPEECH_ROWS);
    }

    // ---- subtitle band ----------------------------------------------------------

    /** Wrapped rows and the horizontal squeeze they need, as {@link #subtitle} draws them. */
    private record Subtitle(List<FormattedText> rows, float squeeze) {}

    private static Subtitle subtitleRows(Font font, FormattedText whole, int w) {
        // Keeps 12 px each side and at most 360 px of text.
        int room = Math.min(w - 24, 360);
        float squeeze = 1f;
        List<FormattedText> rows = font.getSplitter().splitLines(whole, room, Style.EMPTY);
        // Each step narrows the glyphs by 6% and wraps at room/squeeze, so the scaled rows still
        // fit room. It stops at 0.6 even if more than four rows remain; subtitle then draws only
        // the first four.
        while (rows.size() > SUBTITLE_ROWS && squeeze > 0.6f) {
            squeeze = Math.max(0.6f, squeeze * 0.94f);
            rows = font.getSplitter().splitLines(whole, (int) (room / squeeze), Style.EMPTY);
        }
        return new Subtitle(rows, squeeze);
    }

    /** Whether the line, with her name in front, fits the subtitle band in at
     *  most four rows. */
    public static boolean subtitleFits(Font font, Component text, int w) {
        // The name counts because subtitle draws it in front of the line.
        Component whole = Component.literal(name() + ": ").append(text);
        return subtitleRows(font, whole, w).rows().size() <= SUBTITLE_ROWS;
    }

    /**
     * Copies the first chars characters, keeping each piece's style. A non-empty result stops the
     * visit once the count runs out.
     */
    private static Component firstChars(FormattedText row, int chars) {
        MutableComponent box = Component.empty();
        int[] left = {chars};
        row.visit((style, piece) -> {
            if (left[0] <= 0) return Optional.of(Boolean.TRUE);
            String cut = piece.length() <= left[0] ? piece : piece.substring(0, left[0]);
            left[0] -= cut.length();
            box.append(Component.literal(cut).withStyle(style));
            return Optional.empty();
        }, Style.EMPTY);
        return box;
    }

    static void subtitle(GuiGraphicsExtractor g, Font font, int w, int h, int bar, float partial) {
        Line box = current;
        if (box == null) return;
        float age = (ticks - shownAt + partial);
        float alpha = Mth.clamp(Math.min(age / 4f, (duration(box) - age) / 8f), 0f, 1f);
        if (alpha <= 0.02f) return;
        int a = (int) (alpha * 255) << 24;
        String who = name() + ": ";
        MutableComponent full = Component.literal(who)
                .withColor(brighter(accent()) & 0xFFFFFF)
                .append(box.text.copy().withColor(0xF2F0FA));
        Subtitle lead = subtitleRows(font, full, w);
        List<FormattedText> rows = lead.rows();
        int count = Math.min(SUBTITLE_ROWS, rows.size());
        // Centres the rows on the bar but keeps them at least 3 px above the bottom. For example,
        // h 240, bar 40 and 2 rows give 210.
        int y = h - bar / 2 - count * 5;
        y = Math.min(y, h - 3 - count * 10);
        // Reveal at the same writing speed as the speech bubble; the name shows at once.
        int visible = who.length() + (int) (age * WRITING) + 1;
        g.pose().pushMatrix();
        g.pose().translate(w / 2f, 0);
        g.pose().scale(lead.squeeze(), 1f);
        for (int i = 0; i < count && visible > 0; i++) {
            FormattedText row = rows.get(i);
            int n = Math.min(row.getString().length(), visible);
            Component box2 = firstChars(row, n);
            // Centred on the full row's width, so text does not shift as it is revealed.
            g.text(font, box2, -font.width(row) / 2, y + i * 10, 0xFFFFFF | a, true);
            visible -= row.getString().length();
        }
        g.pose().popMatrix();
    }

    /** The same color, lifted — so dark dresses stay legible on a dark band. */
    private static int brighter(int rgb) {
        // For example, 0x102030 becomes 0x2E3E4E, with each channel capped at 255.
        int r = Math.min(255, ((rgb >> 16) & 0xFF) + 30);
        int gr = Math.min(255, ((rgb >> 8) & 0xFF) + 30);
        int b = Math.min(255, (rgb & 0xFF) + 30);
        return 0xFF000000 | (r << 16) | (gr << 8) | b;
    }
}
