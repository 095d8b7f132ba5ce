// Stand-in for Minecraft's Style (host API, plain; not the real game).
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

/** Colour, text formats and click/hover actions of a piece of text; immutable. */
public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class), null, null);

    /** The text colour as 0xRRGGBB, or null for the default. */
    private final Integer color;
    private final Set<ChatFormatting> formats;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(Integer color, Set<ChatFormatting> formats, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.formats = formats;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public Integer getColor() {
        return color;
    }


    public ClickEvent getClickEvent() {
        return clickEvent;
    }


    public Style withColor(ChatFormatting color) {
        return new Style(color.getColor(), formats, clickEvent, hoverEvent);
    }

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF, formats, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, formats, event, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, formats, clickEvent, event);
    }

    /** A colour replaces the colour; a format is added; RESET gives the empty style. */
    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) {
            return EMPTY;
        }
        if (format.isColor()) {
            return withColor(format);
        }
        EnumSet<ChatFormatting> next = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        next.add(format);
        return new Style(color, next, clickEvent, hoverEvent);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && java.util.Objects.equals(s.color, color) && s.formats.equals(formats)
                && java.util.Objects.equals(s.clickEvent, clickEvent) && java.util.Objects.equals(s.hoverEvent, hoverEvent);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, formats, clickEvent, hoverEvent);
    }
}
