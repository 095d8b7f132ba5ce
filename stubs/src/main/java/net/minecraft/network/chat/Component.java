// Stand-in for Minecraft's Component (host API, plain; not the real game).
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    /** The text with translations resolved where known; an untranslated key stands for itself. */
    String getString();

    List<Component> getSiblings();

    Style getStyle();

    MutableComponent copy();

    @Override
    default <T> java.util.Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return consumer.accept(getStyle(), getString());
    }

    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString());
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, false, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, true, args);
    }

    /** The name of a key binding; the plain stand-in shows the binding's name itself. */
    static MutableComponent keybind(String name) {
        return MutableComponent.keybind(name);
    }
}
