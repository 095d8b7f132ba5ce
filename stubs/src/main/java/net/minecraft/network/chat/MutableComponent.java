// Stand-in for Minecraft's MutableComponent (host API, plain; not the real game).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.locale.Language;

/** Literal text or a translation key with arguments, followed by appended siblings. */
public class MutableComponent implements Component {
    private final String key;
    private final boolean translatable;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String key, boolean translatable, Object[] args) {
        this.key = key;
        this.translatable = translatable;
        this.args = args;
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
        if (!translatable) {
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
        return o instanceof MutableComponent m && m.translatable == translatable && m.key.equals(key)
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
