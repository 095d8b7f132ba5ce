package com.torritia.client.gui;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.Nullable;

/**
 * Small shared GUI helpers: textures, text that fits, paragraphs and entity models.
 */
public final class IafGui {

    private IafGui() {}

    /** When set, collects every text {@link #fit} had to squeeze, with its smallest squeeze factor. */
    public static @Nullable Map<String, Float> narrowed;

    public static void blit(GuiGraphicsExtractor g, Identifier texture,
                            int x, int y, int u, int v, int w, int h) {
        // Assumes a 256 x 256 texture sheet.
        g.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, u, v, w, h, 256, 256);
    }

    /**
     * Draws a texture region with an explicit texture size and alpha.
     */
    public static void blit(GuiGraphicsExtractor g, Identifier texture, int x, int y,
                            float u, float v, int w, int h, int texW, int texH, float alpha) {
        // A white tint with the given alpha changes only opacity, not colour.
        g.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, u, v, w, h, texW, texH, ARGB.white(alpha));
    }

    /**
     * Draw text without shadow, defaulting to <b>opaque</b>: any colour with its top byte
     * clear is drawn opaque here, so a plain {@code 0x404040} is not read as transparent.
     */
    public static void text(GuiGraphicsExtractor g, Font font, String text, int x, int y, int color) {
        g.text(font, text, x, y, (color & 0xff000000) == 0 ? ARGB.opaque(color) : color, false);
    }

    public static void centered(GuiGraphicsExtractor g, Font font, String text, int cx, int y, int color) {
        text(g, font, text, cx - font.width(text) / 2, y, color);
    }

    /**
     * Draw text that must not run past {@code maxWidth}, squeezing it horizontally when it
     * would. Only the x axis is scaled, so the line keeps its height.
     */
    public static void fit(GuiGraphicsExtractor g, Font font, String text, int x, int y, int maxWidth, int color) {
        int w = font.width(text);
        // w != 0 guards the division when maxWidth is negative and the text is empty.
        if (w > maxWidth && w != 0) {
            // Record how far the text had to be squeezed, when something is collecting it.
            if (narrowed != null) narrowed.merge(text, (float) maxWidth / w, Math::min);
            g.pose().pushMatrix();
            // Translate before scaling, so the squeeze is anchored at x rather than at the screen
            // origin.
            g.pose().translate(x, y);
            g.pose().scale((float) maxWidth / w, 1f);
            text(g, font, text, 0, 0, color);
            g.pose().popMatrix();
        } else {
            text(g, font, text, x, y, color);
        }
    }

    /**
     * {@link #fit} centred on {@code cx}, and width-bounded — {@link #centered} centres
     * but never cuts.
     */
    public static void fitCentered(GuiGraphicsExtractor g, Font font, String text, int cx, int y, int maxWidth, int color) {
        // Clamped, so an over-long text starts maxWidth / 2 left of centre and is squeezed into
        // exactly maxWidth.
        int w = Math.min(maxWidth, font.width(text));
        fit(g, font, text, cx - w / 2, y, maxWidth, color);
    }

    /** A measured paragraph. See {@link #layout}. */
    public record Layout(List<FormattedCharSequence> lines, float scale, float squeeze, boolean whole) {}

    /**
     * <b>Measure</b> a paragraph into at most {@code maxLines}, shrinking only when it must
     * — never above {@code scale}. The scale floor is 65%, the horizontal squeeze floor 60%.
     *
     * Returns only the lines that fit; {@code whole} tells whether that is all of them.
     */
    public static Layout layout(Font font, net.minecraft.network.chat.Component text, int width, float scale, int maxLines) {
        // A single line is never split, only squeezed to the width.
        if (maxLines <= 1) {
            int w = font.width(text);
            // The squeeze needed for scaled text to fit the width: 200px at scale 1 in 150px gives
            // 0.75. whole is false below 0.6, but the line is still returned.
            float s = w * scale <= width || w == 0 ? 1f : (float) width / (w * scale);
            return new Layout(List.of(text.getVisualOrderText()), scale, s, s >= 0.6f);
        }
        int budget = maxLines * 10;

        // Shrink the scale first, down to 65%.
        float height = budget * scale + 0.01f;
        // The 0.01 slack in height keeps float rounding in lines * 10 * s from rejecting a
        // paragraph that fits exactly.
        float s = scale;
        // Text drawn at scale s has width / s unscaled pixels to wrap into.
        List<FormattedCharSequence> lines = font.split(text, (int) (width / s));
        while (lines.size() * 10 * s > height && s > 0.65f) {
            // Shrinks in 6% steps, and Math.max lands exactly on the floor instead of going past
            // it.
            s = Math.max(0.65f, s * 0.94f);
            lines = font.split(text, (int) (width / s));
        }
        // Then squeeze horizontally, down to 60%.
        float squeeze = 1f;
        while (lines.size() * 10 * s > height && squeeze > 0.6f) {
            squeeze = Math.max(0.6f, squeeze * 0.94f);
            lines = font.split(text, (int) (width / (s * squeeze)));
        }

        // Lines that fit the height at the final scale, at least one. With height 40.01 and s 0.8,
        // room is 5.
        int room = Math.max(1, (int) Math.floor(height / (10f * s)));
        boolean whole = lines.size() <= room;
        return new Layout(whole ? lines : lines.subList(0, room), s, squeeze, whole);
    }

    /**
     * Measure and draw a paragraph, returning its rendered height in screen pixels.
     */
    public static int paragraph(GuiGraphicsExtractor g, Font font, net.minecraft.network.chat.Component text,
                                int x, int y, int width, int color, float scale, int maxLines, boolean centered,
                                boolean shadow) {
        Layout lay = layout(font, text, width, scale, maxLines);

        g.pose().pushMatrix();
        g.pose().translate(x, y);
        // Only x takes the squeeze; line height follows the scale alone.
        g.pose().scale(lay.scale() * lay.squeeze(), lay.scale());
        for (int i = 0; i < lay.lines().size(); i++) {
            FormattedCharSequence line = lay.lines().get(i);
            g.text(font, line, centered ? -font.width(line) / 2 : 0, i * 10, color, shadow);
        }
        g.pose().popMatrix();
        // Ten unscaled pixels per line, times the scale, rounded.
        return Math.round(lay.lines().size() * 10 * lay.scale());
    }

    /**
     * Draws an entity inside the given box, following the mouse.
     */
    public static void entityInBox(GuiGraphicsExtractor g, LivingEntity entity,
                                   int minX, int minY, int maxX, int maxY, int scale, float mouseX, float mouseY) {
        InventoryScreen.extractEntityInInventoryFollowsMouse(
            g, minX, minY, maxX, maxY, scale, 0.0625f, mouseX, mouseY, entity);
    }

    /**
     * Draws an entity centred on {@code x}, standing on {@code groundY}.
     */
    public static void entity(GuiGraphicsExtractor g, LivingEntity entity, int x, int groundY,
                              int scale, float mouseX, float mouseY) {
        // The box is 2 * radius wide and twice that tall above the ground, and never under 20px of
        // radius.
        int radius = Math.max(20, scale * 2);
        InventoryScreen.extractEntityInInventoryFollowsMouse(
            g, x - radius, groundY - radius * 2, x + radius, groundY, scale, 0.0625f, mouseX, mouseY, entity);
    }
}
