// Stand-in for Minecraft's ItemDisplayContext (host API, plain; not the real game).
package net.minecraft.world.item;

/** Where an item is shown, which picks the transform of its model. */
public enum ItemDisplayContext {
    NONE,
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND,
    FIRST_PERSON_LEFT_HAND,
    FIRST_PERSON_RIGHT_HAND,
    HEAD,
    GUI,
    GROUND,
    FIXED
}
