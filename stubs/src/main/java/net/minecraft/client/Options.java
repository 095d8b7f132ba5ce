// Stand-in for Minecraft's Options (host API, plain; not the real game).
package net.minecraft.client;

/** The client's settings; the stand-in keeps them in memory only. */
public class Options {
    public void save() {
    }
}
