// Stand-in for Minecraft's StructurePlaceSettings (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** How a template is placed. */
public class StructurePlaceSettings {
}
