// Stand-in for Minecraft's StringRepresentable (host API, plain; not the real game).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
