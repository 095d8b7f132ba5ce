// Stand-in for Minecraft's EntityRendererProvider (host API, plain; not the real game).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** What renderers are built with; the stand-in has no models or atlases to hand on. */
    class Context {
    }
}
