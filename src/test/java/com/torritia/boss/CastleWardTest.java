/*
 * Tests of the ward over Cryona's citadel in the home level and over the realm, fired through
 * Fabric's block-break, attack and use callbacks as the Arena player. citadel places a
 * DreadThroneStructure registered under CastleWard.CITADEL as world generation would leave it: one
 * start in chunk 0,0 holding a single hall piece, and references in the chunks the hall covers.
 * One test plays the duel to a win and checks the citadel's ward lifts; the other checks the realm
 * refuses breaking and placing yet passes the altar and a creative player.
 */
package com.torritia.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.torritia.block.IafBlockRegistry;
import com.torritia.item.IafItemRegistry;
import com.torritia.world.structure.DreadThroneStructure;
import java.util.List;
import java.util.Set;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The citadel's and the realm's ward, her greeting, and the citadel freed by the win. */
class CastleWardTest extends Arena {

    /** Her citadel around the throne, as the world's structure data would hold it: its start, and references in the chunks its box covers. */
    private void citadel() {
        // No biomes are given, as the structure is only looked up, never generated; the server's
        // structure registry is then taken as a MappedRegistry so it can be added under
        // CastleWard.CITADEL.
        Structure throne = new DreadThroneStructure(new Structure.StructureSettings(HolderSet.direct()));
        ((MappedRegistry<Structure>) server.registryAccess().<Structure>lookupOrThrow(Registries.STRUCTURE)).add(CastleWard.CITADEL, throne);
        // The hall spans x and z from -24 to 24 and y from 40 to 100; its piece type yields null
        // and both overrides do nothing, since the piece is never saved or built.
        StructurePiece hall = new StructurePiece((context, tag) -> null, 0, new BoundingBox(-24, 40, -24, 24, 100, 24)) {
            @Override
            protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
            }

            @Override
            public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                    RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
            }
        };
        home.getChunk(0, 0).setStartForStructure(throne, new StructureStart(throne, new ChunkPos(0, 0), List.of(hall)));
        // Chunks -2 through 1 on each axis, sixteen in all, cover blocks -32 to 31; the hall's
        // edges fall in chunk -2 (-24 >> 4) and chunk 1 (24 >> 4), so every chunk it touches
        // points to the start in chunk 0,0.
        for (int x = -2; x <= 1; x++) {
            for (int z = -2; z <= 1; z++) home.getChunk(x, z).addReferenceForStructure(throne, new ChunkPos(0, 0).pack());
        }
    }

    private boolean breaks(Level level, BlockPos pos) {
        // Fires the before-break event with no block entity; true lets the break go on, false
        // refuses it.
        return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, level.getBlockState(pos), null);
    }

    @Test
    void sealedCitadelGreetsAndRefusesUntilTheDuelIsWon() throws CommandSyntaxException {
        citadel();
        // Inside the hall's box, five blocks from the throne on each axis.
        BlockPos wall = new BlockPos(5, 64, 5);
        assertFalse(breaks(home, wall));
        // The refusal comes on the action bar.
        assertTrue(heard(player, "iceandfire_fabric.castle.sealed", true));
        asleep();
        ticks(20);
        // Twenty ticks after she is placed the player hears her in chat.
        assertTrue(heard(player, "iceandfire_fabric.cryona.says"));
        // 230 ticks since she was placed, as in waiting, then the duel is paid and accepted.
        ticks(210);
        player.getInventory().setItem(0, new ItemStack(IafItemRegistry.ICE_DRAGON_BLOOD));
        run("iceandfire duel accept");
        // The frost falls to a generic kill and the queen is killed; one tick later the player's
        // state is 2 and the wall can be broken.
        frost().hurtServer(realm, realm.damageSources().source(DamageTypes.GENERIC_KILL, null, null), Float.MAX_VALUE);
        queen().kill(realm);
        ticks(1);
        assertEquals(2, ThroneFight.stateOf(player));
        assertTrue(breaks(home, wall));
    }

    @Test
    void realmRefusesBreakingAndPlacingButNotTheAltar() {
        // Ten blocks south of the arena centre in the realm.
        player.teleportTo(realm, 3000.5, 64.0, 10.5, Set.of(), 0.0F, 0.0F, false);
        BlockPos floor = new BlockPos(3000, 63, 10);
        // Flag 2 sends the block to clients without neighbour updates.
        realm.setBlock(floor, Blocks.PACKED_ICE.defaultBlockState(), 2);
        assertFalse(breaks(realm, floor));
        assertTrue(heard(player, "iceandfire_fabric.realm.warded", true));
        // Attacking the floor fails too, so mining cannot start.
        assertEquals(InteractionResult.FAIL, AttackBlockCallback.EVENT.invoker().interact(player, realm, InteractionHand.MAIN_HAND, floor, Direction.UP));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(IafBlockRegistry.DREAD_STONE_TILE));
        // Placing a block against the floor fails as well.
        assertEquals(InteractionResult.FAIL, UseBlockCallback.EVENT.invoker().interact(player, realm, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false)));
        BlockPos altar = new BlockPos(3000, 64, 17);
        realm.setBlock(altar, IafBlockRegistry.THRONE_ALTAR.defaultBlockState(), 2);
        // The altar at 3000, 64, 17 is let through with PASS, so its own use goes ahead.
        assertEquals(InteractionResult.PASS, UseBlockCallback.EVENT.invoker().interact(player, realm, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(altar), Direction.UP, altar, false)));
        // With creative building on, the ward steps aside and the floor can be broken.
        player.getAbilities().instabuild = true;
        assertTrue(breaks(realm, floor));
    }
}
