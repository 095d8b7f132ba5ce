// Stand-in for Minecraft's TagParser (host API, plain; not the real game).
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Reads SNBT, the text form of tags that commands take: {@code {key:value,...}}, lists {@code [...]},
 * typed arrays {@code [I;...]} and {@code [L;...]}, quoted or bare strings, {@code true}/{@code false},
 * and numbers with the suffixes b, s, l, f, d (plain whole numbers are ints, others doubles; the
 * stand-in has no short tag, so {@code s} gives an int).
 */
public final class TagParser {
    private final String text;
    private int at;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag parseCompoundFully(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        Tag tag = parser.value();
        parser.skip();
        if (!(tag instanceof CompoundTag compound) || parser.at < text.length()) throw parser.error("Expected a compound tag");
        return compound;
    }

    private Tag value() throws CommandSyntaxException {
        skip();
        if (at >= text.length()) throw error("Expected a value");
        char c = text.charAt(at);
        if (c == '{') return compound();
        if (c == '[') return list();
        if (c == '"' || c == '\'') return StringTag.valueOf(quoted());
        return word(bare());
    }

    private CompoundTag compound() throws CommandSyntaxException {
        CompoundTag tag = new CompoundTag();
        at++;
        skip();
        while (peek() != '}') {
            skip();
            String key = peek() == '"' || peek() == '\'' ? quoted() : bare();
            if (key.isEmpty()) throw error("Expected a key");
            expect(':');
            tag.put(key, value());
            if (!comma('}')) break;
        }
        expect('}');
        return tag;
    }

    private Tag list() throws CommandSyntaxException {
        at++;
        // Typed byte arrays [B;...] are not recognised here, unlike Minecraft, which reads them as
        // byte array tags. In this stub "[B;1b]" goes down the list path instead: the bare word
        // "B" ends in the b suffix, so it is parsed as a byte with an empty number, and that
        // fails, so it becomes a string. The ';' then throws "Expected ',' or ']'".
        if (at + 1 < text.length() && text.charAt(at + 1) == ';' && "IL".indexOf(text.charAt(at)) >= 0) {
            boolean ints = text.charAt(at) == 'I';
            at += 2;
            java.util.List<Long> values = new java.util.ArrayList<>();
            skip();
            while (peek() != ']') {
                String word = bare();
                try {
                    values.add(Long.parseLong(word.endsWith("L") || word.endsWith("l") ? word.substring(0, word.length() - 1) : word));
                } catch (NumberFormatException e) {
                    throw error("Invalid array element '" + word + "'");
                }
                if (!comma(']')) break;
            }
            expect(']');
            return ints ? new IntArrayTag(values.stream().mapToInt(Long::intValue).toArray()) : new LongArrayTag(values.stream().mapToLong(Long::longValue).toArray());
        }
        ListTag list = new ListTag();
        skip();
        while (peek() != ']') {
            list.add(value());
            if (!comma(']')) break;
        }
        expect(']');
        return list;
    }

    /** A bare word as a number, a boolean, or else a string. */
    private static Tag word(String word) {
        if (word.equals("true")) return ByteTag.valueOf((byte) 1);
        if (word.equals("false")) return ByteTag.valueOf((byte) 0);
        try {
            char suffix = Character.toLowerCase(word.charAt(word.length() - 1));
            String number = word.substring(0, word.length() - 1);
            switch (suffix) {
                case 'b' -> {
                    return ByteTag.valueOf(Byte.parseByte(number));
                }
                case 's' -> {
                    return IntTag.valueOf(Short.parseShort(number));
                }
                case 'l' -> {
                    return LongTag.valueOf(Long.parseLong(number));
                }
                case 'f' -> {
                    return FloatTag.valueOf(Float.parseFloat(number));
                }
                case 'd' -> {
                    return DoubleTag.valueOf(Double.parseDouble(number));
                }
                default -> {
                    if (word.matches("[-+]?\\d+")) return IntTag.valueOf(Integer.parseInt(word));
                    if (word.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) return DoubleTag.valueOf(Double.parseDouble(word));
                }
            }
        } catch (NumberFormatException e) {
            // not a number: a string
        }
        return StringTag.valueOf(word);
    }

    private String quoted() throws CommandSyntaxException {
        char quote = text.charAt(at++);
        StringBuilder out = new StringBuilder();
        while (at < text.length() && text.charAt(at) != quote) {
            char c = text.charAt(at++);
            if (c == '\\' && at < text.length()) c = text.charAt(at++);
            out.append(c);
        }
        expect(quote);
        return out.toString();
    }

    private String bare() {
        int start = at;
        while (at < text.length() && (Character.isLetterOrDigit(text.charAt(at)) || "_-.+".indexOf(text.charAt(at)) >= 0)) at++;
        return text.substring(start, at);
    }

    /** After a value: a comma (true, more follow) or the closing character (false). */
    private boolean comma(char close) throws CommandSyntaxException {
        skip();
        if (peek() == ',') {
            at++;
            skip();
            return true;
        }
        if (peek() != close) throw error("Expected ',' or '" + close + "'");
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        skip();
        if (peek() != c) throw error("Expected '" + c + "'");
        at++;
    }

    private char peek() {
        return at < text.length() ? text.charAt(at) : '\0';
    }

    private void skip() {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + at + ": " + text);
    }
}
