// Stand-in for Minecraft's Bootstrap (host API, plain; not the real game).
package net.minecraft.server;

/** Fills the game's built-in registries with its own content once, before any mod's entry point runs. */
public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        for (Class<?> content : new Class<?>[] {net.minecraft.world.level.block.Blocks.class, net.minecraft.world.item.Items.class,
                net.minecraft.world.entity.EntityTypes.class, net.minecraft.world.effect.MobEffects.class, net.minecraft.sounds.SoundEvents.class,
                net.minecraft.world.level.levelgen.structure.StructureType.class, net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType.class,
                net.minecraft.world.level.levelgen.placement.PlacementModifierType.class,
                net.minecraft.core.component.DataComponents.class}) {
            try {
                Class.forName(content.getName(), true, content.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
