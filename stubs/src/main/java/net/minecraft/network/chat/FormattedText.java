// Stand-in for Minecraft's FormattedText (host API, plain; not the real game).
package net.minecraft.network.chat;

import java.util.Optional;

/** Text made of styled pieces, which can be visited in order. */
public interface FormattedText {
    String getString();

    /** Hands each piece to the consumer with its style, until the consumer gives a result. */
    default <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
        return consumer.accept(style, getString());
    }

    static FormattedText of(String text, Style style) {
        return new FormattedText() {
            @Override
            public String getString() {
                return text;
            }

            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
                return consumer.accept(style, text);
            }
        };
    }

    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
