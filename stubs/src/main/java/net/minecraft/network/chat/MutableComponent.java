// Stand-in for Minecraft's MutableComponent (host API, plain; not the real game).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Literal text, a translation key with arguments or the name of the key bound to a key mapping, followed by appended siblings. */
public class MutableComponent implements Component {
    private final String key;
    private final boolean translatable;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    boolean keybind;
    private Style style = Style.EMPTY;

    MutableComponent(String key, boolean translatable, Object[] args) {
        this.key = key;
        this.translatable = translatable;
        this.args = args;
    }

    static MutableComponent keybind(String name) {
        MutableComponent c = new MutableComponent(name, false, new Object[0]);
        c.keybind = true;
        return c;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(Style style) {
        // This replaces the whole style, whereas Minecraft merges the given style over the current
        // one, keeping whatever fields the given style leaves unset.
        return setStyle(style);
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        return setStyle(change.apply(style));
    }

    public MutableComponent withColor(int rgb) {
        return setStyle(style.withColor(rgb));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        Style next = style;
        for (ChatFormatting f : formats) {
            next = next.applyFormat(f);
        }
        return setStyle(next);
    }

    /** A copy of this text's content and style; the siblings are shared values, copied into a new list. */
    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(key, translatable, args);
        c.keybind = keybind;
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    public String key() {
        return key;
    }

    public boolean translatable() {
        return translatable;
    }

    public Object[] args() {
        return args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (keybind) {
            out.append(net.minecraft.client.KeyMapping.nameOf(key).getString());
        } else if (!translatable) {
            out.append(key);
        } else {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
            }
            String pattern = Language.getInstance().getOrDefault(key);
            try {
                out.append(pattern.equals(key) ? key : String.format(pattern, shown));
            } catch (java.util.IllegalFormatException e) {
                out.append(pattern);
            }
        }
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && m.translatable == translatable && m.keybind == keybind
                && m.key.equals(key) && m.style.equals(style)
                && java.util.Arrays.equals(m.args, args) && m.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + siblings.hashCode();
    }

    @Override
    public String toString() {
        return getString();
    }
}
