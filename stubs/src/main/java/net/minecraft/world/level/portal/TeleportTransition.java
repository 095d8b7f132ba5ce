// Stand-in for Minecraft's TeleportTransition (host API, plain; not the real game).
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

/** Where an entity goes, facing which way, and what happens after it arrives. */
public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot,
        PostTeleportTransition postTeleportTransition) {
    public static final PostTeleportTransition DO_NOTHING = entity -> {
    };

    /** To the world spawn (the stand-in's players have no spawn point of their own), standing still. */
    public static TeleportTransition createDefault(ServerPlayer player, PostTeleportTransition post) {
        ServerLevel overworld = player.level().getServer().overworld();
        LevelData.RespawnData spawn = overworld.getRespawnData();
        ServerLevel level = player.level().getServer().getLevel(spawn.dimension());
        if (level == null) level = overworld;
        return new TeleportTransition(level, Vec3.atBottomCenterOf(spawn.pos()), Vec3.ZERO, spawn.yaw(), spawn.pitch(), post);
    }

    @FunctionalInterface
    public interface PostTeleportTransition {
        void onTransition(Entity entity);
    }
}
