// Stand-in for Minecraft's StringSplitter (host API, plain; not the real game).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/** Breaks text into lines no wider than a width, at spaces where it can. */
public class StringSplitter {
    private final ToIntFunction<String> width;

    public StringSplitter(ToIntFunction<String> width) {
        this.width = width;
    }

    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        List<FormattedText> lines = new ArrayList<>();
        String rest = text.getString();
        while (width.applyAsInt(rest) > maxWidth && rest.length() > 1) {
            int fit = 1;
            while (fit < rest.length() && width.applyAsInt(rest.substring(0, fit + 1)) <= maxWidth) fit++;
            int cut = rest.lastIndexOf(' ', fit);
            if (cut <= 0) cut = fit;
            lines.add(FormattedText.of(rest.substring(0, cut), style));
            rest = rest.substring(cut).stripLeading();
        }
        lines.add(FormattedText.of(rest, style));
        return lines;
    }
}
