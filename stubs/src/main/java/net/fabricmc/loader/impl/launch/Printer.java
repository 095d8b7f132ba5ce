// Stand-in launcher (host's part, plain; not the real game): prints what reaches the player, one line each.
package net.fabricmc.loader.impl.launch;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;

/** Text goes through the language file (components translate themselves with the injected language). */
final class Printer {
    private final PrintStream out;
    /** Last printed progress of each boss bar, in whole percent. */
    private final Map<UUID, Integer> bossProgress = new HashMap<>();

    Printer(PrintStream out) {
        this.out = out;
    }

    void line(String kind, String text) {
        out.println("[" + kind + "] " + text);
        out.flush();
    }

    void text(String kind, Component text) {
        line(kind, text.getString());
    }

    /** Stack traces printed so far: one seen again is printed as its first line only. */
    private final java.util.Set<String> traces = new java.util.HashSet<>();

    void exception(Throwable e) {
        java.io.StringWriter trace = new java.io.StringWriter();
        e.printStackTrace(new java.io.PrintWriter(trace));
        if (traces.add(trace.toString())) out.print("[exception] " + trace);
        else out.println("[exception] again: " + e);
        out.flush();
    }

    /** One packet the server sent to the player. */
    void packet(Packet<?> packet) {
        if (packet instanceof ClientboundSystemChatPacket chat) {
            text(chat.overlay() ? "action bar" : "chat", chat.content());
        } else if (packet instanceof ClientboundSetTitleTextPacket title) {
            text("title", title.text());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            text("subtitle", subtitle.text());
        } else if (packet instanceof ClientboundBossEventPacket boss) {
            boss(boss);
        } else if (packet instanceof ClientboundSoundPacket sound) {
            line("sound", sound.sound().value().location() + " " + sound.source().name().toLowerCase()
                    + String.format(" at %.1f %.1f %.1f", sound.x(), sound.y(), sound.z()));
        } else if (packet instanceof ClientboundStopSoundPacket stop) {
            line("sound stopped", (stop.name() == null ? "all" : stop.name().toString())
                    + (stop.source() == null ? "" : " " + stop.source().name().toLowerCase()));
        }
    }

    private void boss(ClientboundBossEventPacket boss) {
        int percent = Math.round(boss.progress() * 100.0F);
        String name = boss.name().getString();
        switch (boss.operation()) {
            case ADD -> {
                bossProgress.put(boss.id(), percent);
                line("boss bar", "shown: " + name + " " + percent + "%");
            }
            case REMOVE -> {
                bossProgress.remove(boss.id());
                line("boss bar", "hidden: " + name);
            }
            case UPDATE_NAME -> line("boss bar", "renamed: " + name);
            case UPDATE_STYLE -> line("boss bar", "style: " + name + " " + boss.color().name().toLowerCase() + " " + boss.overlay().name().toLowerCase());
            case UPDATE_PROGRESS -> {
                Integer last = bossProgress.put(boss.id(), percent);
                if (last == null || last != percent) line("boss bar", name + " " + percent + "%");
            }
        }
    }
}
