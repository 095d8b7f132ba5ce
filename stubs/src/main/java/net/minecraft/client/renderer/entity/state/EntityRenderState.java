// Stand-in for Minecraft's EntityRenderState (host API, plain; not the real game).
package net.minecraft.client.renderer.entity.state;

import java.util.IdentityHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public int lightCoords = 0xF000F0;
    public float shadowRadius;
    public int outlineColor;
    public net.minecraft.network.chat.Component nameTag;
    public final java.util.List<ShadowPiece> shadowPieces = new java.util.ArrayList<>();
    /** Extra data mods attach to the state (Fabric's render-state data). */
    private final Map<RenderStateDataKey<?>, Object> data = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(RenderStateDataKey<T> key) {
        return (T) data.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataOrDefault(RenderStateDataKey<T> key, T defaultValue) {
        return (T) data.getOrDefault(key, defaultValue);
    }

    public <T> void setData(RenderStateDataKey<T> key, T value) {
        data.put(key, value);
    }

    /** A piece of ground a shadow falls on. */
    public record ShadowPiece(float relativeX, float relativeY, float relativeZ, float alpha) {
    }

    /** A leash drawn from this entity to its holder. */
    public static class LeashState {
    }
}
