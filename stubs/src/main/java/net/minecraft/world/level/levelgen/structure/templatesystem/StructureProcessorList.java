// Stand-in for Minecraft's StructureProcessorList (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;

/** The processors a template's blocks go through, in order. */
public record StructureProcessorList(List<StructureProcessor> list) {
}
