// Stand-in for Minecraft's GuiGraphicsExtractor (host API, plain; not the real game): keeps the text drawn, draws nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/** One frame of GUI drawing. Shapes and images do nothing; the text drawn is kept, in order, for the launcher to print. */
public class GuiGraphicsExtractor {
    private final List<String> drawnText = new ArrayList<>();
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** The text drawn this frame, each line as "text @x,y" in screen coordinates. */
    public List<String> drawnText() {
        return drawnText;
    }

    /** Keeps a piece of text drawn at (x, y) under the current pose. */
    public void recordText(String text, int x, int y) {
        if (text.isEmpty()) return;
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        drawnText.add(text + " @" + Math.round(at.x) + "," + Math.round(at.y));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void item(ItemStack stack, int x, int y) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h) {
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        for (Component line : lines) recordText(line.getString(), x, y);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        recordText(text.getString(), x, y);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int texW, int texH, int color) {
    }

    /** A region of uvW by uvH texels at (u, v), stretched to w by h. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int uvW, int uvH,
            int texW, int texH, int color) {
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        recordText(text, x, y);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        recordText(text.plainText(), x, y);
    }
}
