package com.torritia.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.torritia.Boot;
import com.torritia.IafMod;
import com.torritia.Worlds;
import com.torritia.entity.tile.TileEntityDreadSpawner;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J56, J57: the exiled lantern and the dread spawner as the game places and ticks them. */
class BlocksTest {
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void lanternGlowsBrighterLitInEveryVariantAndStaysOutOfTheTab() {
        BlockState lantern = IafBlockRegistry.EXILED_LANTERN.defaultBlockState();
        for (int variant = 0; variant <= 19; variant++) {
            BlockState state = lantern.setValue(BlockExiledLantern.VARIANT, variant);
            assertEquals(14, state.setValue(BlockExiledLantern.LIT, true).getLightEmission());
            assertEquals(6, state.setValue(BlockExiledLantern.LIT, false).getLightEmission());
        }
        assertFalse(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(IafMod.id("blocks")).getDisplayItems().stream()
                .anyMatch(s -> s.is(IafBlockRegistry.EXILED_LANTERN.asItem())));
    }

    @Test
    void placedDreadSpawnerTicksItsOwnTileForThralls() {
        MinecraftServer server = Worlds.server(Level.OVERWORLD);
        BlockPos pos = new BlockPos(0, 64, 0);
        server.overworld().setBlock(pos, IafBlockRegistry.DREAD_SPAWNER.defaultBlockState(), 3);
        TileEntityDreadSpawner tile = assertInstanceOf(TileEntityDreadSpawner.class, server.overworld().getBlockEntity(pos));
        // a player in creative nearby keeps its chunk ticking
        Worlds.player(server.overworld(), 8.5, 64.0, 0.5).getAbilities().instabuild = true;
        int before = tile.saveWithoutMetadata(server.registryAccess()).getIntOr("Delay", -1);
        for (int i = 0; i < 5; i++) server.tickServer();
        CompoundTag saved = tile.saveWithoutMetadata(server.registryAccess());
        assertEquals(before - 5, saved.getIntOr("Delay", -1));
        assertEquals(IafMod.id("dread_thrall").toString(), saved.getStringOr("EntityId", ""));
    }
}
