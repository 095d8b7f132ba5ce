// Stand-in for Minecraft's AgeableMob (host API, plain; not the real game).
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    /** The young of this mob and a partner; null when they have none. */
    public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner);
}
