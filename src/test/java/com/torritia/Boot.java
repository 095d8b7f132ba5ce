package com.torritia;

import com.torritia.client.IafClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.Bootstrap;

/** Runs the game's bootstrap and the mod's entry points once for all tests, as the game and the loader do at start-up. */
public final class Boot {
    private static boolean started;
    private static boolean client;

    private Boot() {
    }

    public static synchronized void mod() {
        if (!started) {
            started = true;
            Bootstrap.bootStrap();
            new IafMod().onInitialize();
        }
    }

    /** The common then the client entry point, with a client player in a client level. */
    public static synchronized void client() {
        mod();
        if (!client) {
            client = true;
            new IafClient().onInitializeClient();
            Minecraft mc = Minecraft.getInstance();
            mc.level = new ClientLevel(null);
            mc.player = new LocalPlayer(mc.level, null);
        }
    }
}
