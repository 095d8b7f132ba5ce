// Stand-in for Minecraft's Font (host API, plain; not the real game): every glyph is 6 wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }

    private final net.minecraft.client.StringSplitter splitter = new net.minecraft.client.StringSplitter(this::width);

    public net.minecraft.client.StringSplitter getSplitter() {
        return splitter;
    }

    public int width(String text) {
        // Every character counts as 6 wide in this stub, whereas the game's Font adds up each
        // glyph's own advance width.
        return text.length() * 6;
    }

    public int width(net.minecraft.network.chat.FormattedText text) {
        return width(text.getString());
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.plainText());
    }

    /** Breaks the text into lines no wider than the width, at spaces where it can. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / 6);
        String rest = text.getString();
        while (rest.length() > perLine) {
            int cut = rest.lastIndexOf(' ', perLine);
            if (cut <= 0) cut = perLine;
            lines.add(FormattedCharSequence.forward(rest.substring(0, cut)));
            rest = rest.substring(cut).stripLeading();
        }
        lines.add(FormattedCharSequence.forward(rest));
        return lines;
    }
}
