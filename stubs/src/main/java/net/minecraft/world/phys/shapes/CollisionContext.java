// Stand-in for Minecraft's CollisionContext (host API, plain; not the real game).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who is colliding; null for no entity. */
public record CollisionContext(Entity entity) {
    public static CollisionContext of(Entity entity) {
        return new CollisionContext(entity);
    }

    public static CollisionContext empty() {
        return new CollisionContext(null);
    }
}
