// Stand-in for Minecraft's StructurePieceSerializationContext (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** What saving and loading a start and its pieces look up: the structures, and the templates of template pieces. */
public record StructurePieceSerializationContext(RegistryAccess registryAccess, StructureTemplateManager structureTemplateManager) {
    public static StructurePieceSerializationContext fromLevel(ServerLevel level) {
        return new StructurePieceSerializationContext(level.registryAccess(), level.getServer().getStructureManager());
    }
}
