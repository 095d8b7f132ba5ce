// Stand-in for Minecraft's Minecraft client (host API, plain; not the real game).
package net.minecraft.client;

public class Minecraft {
    public final Options options = new Options();
}
