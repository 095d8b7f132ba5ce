// Stand-in for Minecraft's PushReaction (host API, plain; not the real game).
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY
}
