/*
 * Checks blocks as the game handles them: the exiled lantern's light in every variant and its
 * absence from the mod's "blocks" creative tab, then, in servers from Worlds.server with one flat
 * overworld whose stone tops out at y 63, a dread spawner that makes thralls only once a player is
 * near, ash falling onto the ground, and two ores of which only one leaves experience. Each world
 * test builds its own server and moves time with tickServer.
 */
package com.torritia.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.IafMod;
import com.torritia.Worlds;
import com.torritia.entity.tile.TileEntityDreadSpawner;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import com.torritia.entity.EntityDreadMob;
import com.torritia.entity.IafEntityRegistry;
import java.util.List;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The exiled lantern, the dread spawner, falling blocks and ores as the game places, ticks and mines them. */
class BlocksTest {
    /**
     * Boot.mod runs once for the class, before any test reads the mod's registries or builds a
     * server.
     */
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void lanternGlowsBrighterLitInEveryVariantAndStaysOutOfTheTab() {
        BlockState lantern = IafBlockRegistry.EXILED_LANTERN.defaultBlockState();
        // Variants 0 through 19 are each checked lit and unlit; setValue rejects a value the
        // property does not allow, so a narrower range fails here too.
        for (int variant = 0; variant <= 19; variant++) {
            BlockState state = lantern.setValue(BlockExiledLantern.VARIANT, variant);
            assertEquals(14, state.setValue(BlockExiledLantern.LIT, true).getLightEmission());
            assertEquals(6, state.setValue(BlockExiledLantern.LIT, false).getLightEmission());
        }
        // None of the display items of the tab with the mod's "blocks" id may be the lantern's
        // item.
        assertFalse(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(IafMod.id("blocks")).getDisplayItems().stream()
                .anyMatch(s -> s.is(IafBlockRegistry.EXILED_LANTERN.asItem())));
    }

    @Test
    void dreadSpawnerSpawnsThrallsWhileAPlayerIsInRange() {
        MinecraftServer server = Worlds.server(Level.OVERWORLD);
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(0, 64, 0);
        // Flag 3 updates neighbours and sends the change to clients, as placing in play does; the
        // block entity must come with the block.
        level.setBlock(pos, IafBlockRegistry.DREAD_SPAWNER.defaultBlockState(), 3);
        assertInstanceOf(TileEntityDreadSpawner.class, level.getBlockEntity(pos));
        // At x 30.5 the player is about 30 blocks off, which the test takes as out of range: 40
        // ticks there must leave no thrall within 5 blocks.
        ServerPlayer player = Worlds.player(level, 30.5, 64.0, 0.5);
        AABB near = new AABB(pos).inflate(5.0);
        for (int i = 0; i < 40; i++) server.tickServer();
        assertTrue(level.getEntitiesOfClass(EntityDreadMob.class, near).isEmpty());
        // About 8 blocks off counts as in range; the loop below ticks until a thrall appears or
        // 200 ticks pass.
        player.snapTo(8.5, 64.0, 0.5, 0.0F, 0.0F);
        List<EntityDreadMob> thralls = List.of();
        // the spawner's delay is random, as the game's
        for (int i = 0; i < 200 && thralls.isEmpty(); i++) {
            server.tickServer();
            thralls = level.getEntitiesOfClass(EntityDreadMob.class, near);
        }
        assertFalse(thralls.isEmpty());
        assertTrue(thralls.stream().allMatch(thrall -> thrall.getType() == IafEntityRegistry.DREAD_THRALL));
    }

    @Test
    void anUnsupportedFallingBlockFallsAndLands() {
        MinecraftServer server = Worlds.server(Level.OVERWORLD);
        ServerLevel level = server.overworld();
        level.setBlock(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState(), 3);
        // The ash at y 70 has air at 64 through 69 below it, down to the stone at 63.
        level.setBlock(new BlockPos(0, 70, 0), IafBlockRegistry.ASH.defaultBlockState(), 3);
        // a player nearby keeps the chunk ticking
        Worlds.player(level, 8.5, 64.0, 0.5);
        // After 60 ticks it must have left y 70 and stand at y 64.
        for (int i = 0; i < 60; i++) server.tickServer();
        assertTrue(level.getBlockState(new BlockPos(0, 70, 0)).isAir());
        assertTrue(level.getBlockState(new BlockPos(0, 64, 0)).is(IafBlockRegistry.ASH));
    }

    @Test
    void aHardOreMinedGivesExperienceASoftOneNoneAndThePlayerTakesIt() {
        MinecraftServer server = Worlds.server(Level.OVERWORLD);
        ServerLevel level = server.overworld();
        ServerPlayer player = Worlds.player(level, 0.5, 64.0, 0.5);
        BlockPos pos = new BlockPos(2, 64, 0);
        for (Block ore : List.of(IafBlockRegistry.SILVER_ORE, IafBlockRegistry.SAPPHIRE_ORE)) {
            // Both ores break at one spot with no block entity and an empty hand, so only the ore
            // decides whether experience drops.
            ore.playerDestroy(level, player, pos, ore.defaultBlockState(), null, ItemStack.EMPTY);
        }
        List<ExperienceOrb> orbs = level.getEntitiesOfClass(ExperienceOrb.class, new AABB(pos).inflate(1.0));
        // One orb means one ore gave experience and the other none; its value lies between 3 and
        // 7.
        assertEquals(1, orbs.size());
        assertTrue(orbs.getFirst().getValue() >= 3 && orbs.getFirst().getValue() <= 7);
        // The orb, 1.5 blocks from the player, must be taken within 20 ticks, adding its whole
        // value to their experience.
        for (int i = 0; i < 20; i++) server.tickServer();
        assertTrue(orbs.getFirst().isRemoved());
        assertEquals(orbs.getFirst().getValue(), player.totalExperience);
    }
}
