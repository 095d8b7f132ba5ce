// Stand-in for Minecraft's FormattedCharSequence (host API, plain; not the real game).
package net.minecraft.util;

/** A line of text ready to draw. */
public interface FormattedCharSequence {
    String plainText();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
