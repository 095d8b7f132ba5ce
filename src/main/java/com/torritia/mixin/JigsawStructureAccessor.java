package com.torritia.mixin;

import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Gives access to how far a jigsaw structure may reach from its start. */
@Mixin(JigsawStructure.class)
public interface JigsawStructureAccessor {

    @Accessor("maxDistanceFromCenter")
    JigsawStructure.MaxDistance iceandfire_fabric$maxDistanceFromCenter();
}
