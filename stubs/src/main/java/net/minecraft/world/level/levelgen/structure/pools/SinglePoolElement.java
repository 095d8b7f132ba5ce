// Stand-in for Minecraft's SinglePoolElement (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** One template of a pool, placed with its processor list. */
public record SinglePoolElement(Identifier template, Holder<StructureProcessorList> processors) {
    public StructureTemplate getTemplate(StructureTemplateManager templates) {
        return templates.get(template).orElseThrow(() -> new IllegalStateException("Missing structure template " + template));
    }

    public BoundingBox getBoundingBox(StructureTemplateManager templates, BlockPos pos) {
        return getTemplate(templates).getBoundingBox(pos);
    }

    /** The template's blocks at the position, each through the processors, where the box holds them. */
    public boolean place(StructureTemplateManager templates, WorldGenLevel level, BlockPos pos, BlockPos pivot, BoundingBox box, RandomSource random) {
        StructurePlaceSettings settings = new StructurePlaceSettings().setBoundingBox(box);
        processors.value().list().forEach(settings::addProcessor);
        return getTemplate(templates).placeInWorld(level, pos, pivot, settings, random, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
    }
}
