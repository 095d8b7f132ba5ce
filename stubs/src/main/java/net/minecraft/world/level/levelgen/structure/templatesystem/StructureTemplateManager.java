// Stand-in for Minecraft's StructureTemplateManager (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** Loads structure templates; the mod builds its pieces in code and reads none through it. */
public class StructureTemplateManager {
}
