// Stand-in for Minecraft's HoverEvent (host API, plain; not the real game).
package net.minecraft.network.chat;

/** What hovering over a piece of chat text shows. */
public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
    }
}
