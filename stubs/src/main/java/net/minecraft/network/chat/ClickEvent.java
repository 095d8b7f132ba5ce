// Stand-in for Minecraft's ClickEvent (host API, plain; not the real game).
package net.minecraft.network.chat;

/** What clicking a piece of chat text does. */
public interface ClickEvent {
    /** Puts the command into the chat box. */
    record SuggestCommand(String command) implements ClickEvent {
    }

    /** Runs the command as the clicking player. */
    record RunCommand(String command) implements ClickEvent {
    }
}
