/*
 * Holds the identifier of a dread exit portal template; generate reads none of its arguments,
 * places nothing and returns true for every call.
 */
package com.torritia.world.gen;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class WorldGenDreadExitPortal {
    private static final Identifier STRUCTURE = Identifier.fromNamespaceAndPath("iceandfire_fabric", "dread_exit_portal");
    public boolean generate(Level worldIn, RandomSource rand, BlockPos position) {
        return true;
    }
}
