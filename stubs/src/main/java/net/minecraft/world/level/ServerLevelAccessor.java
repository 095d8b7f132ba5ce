// Stand-in for Minecraft's ServerLevelAccessor (host API, plain; not the real game).
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();

    boolean addFreshEntityWithPassengers(net.minecraft.world.entity.Entity entity);
}
