// Stand-in for Minecraft's HitResult (host API, plain; not the real game).
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type getType();

    public static HitResult miss(Vec3 location) {
        return new HitResult(location) {
            @Override
            public Type getType() {
                return Type.MISS;
            }
        };
    }

    public enum Type {
        MISS, BLOCK, ENTITY
    }

    public Vec3 getLocation() {
        return location;
    }
}
