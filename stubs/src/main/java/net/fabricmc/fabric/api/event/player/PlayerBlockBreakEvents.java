// Stand-in for Fabric API's PlayerBlockBreakEvents (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    /** Any callback returning false cancels the break. */
    public static final Event<Before> BEFORE = EventFactory.createArrayBacked(Before.class, callbacks -> (level, player, pos, state, blockEntity) -> {
        for (Before callback : callbacks) {
            if (!callback.beforeBlockBreak(level, player, pos, state, blockEntity)) return false;
        }
        return true;
    });

    public static final Event<After> AFTER = EventFactory.createArrayBacked(After.class, callbacks -> (level, player, pos, state, blockEntity) -> {
        for (After callback : callbacks) callback.afterBlockBreak(level, player, pos, state, blockEntity);
    });

    private PlayerBlockBreakEvents() {
    }

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
