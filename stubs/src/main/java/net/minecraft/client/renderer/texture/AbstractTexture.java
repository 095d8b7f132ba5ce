// Stand-in for Minecraft's AbstractTexture (host API, plain; not the real game).
package net.minecraft.client.renderer.texture;

/** A texture the game can bind; the stand-in uploads nothing. */
public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {
    }
}
