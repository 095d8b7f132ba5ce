package com.torritia.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.serialization.Lifecycle;
import com.torritia.Boot;
import com.torritia.IafMod;
import com.torritia.Worlds;
import com.torritia.world.PendingWorldgen;
import java.util.Optional;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** J89 the common hooks whose handlers need no cast of the target, J90 the mod's stems count as stable. */
class MixinHooksTest {

    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void entityDataIsSavedWithTheEntityAndLoadedBack() {
        EntityDataMixin saved = new EntityDataMixin() {
        };
        CompoundTag data = new CompoundTag();
        data.putInt("Frozen", 40);
        saved.iaf$setData(data);
        TagValueOutput output = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        Handlers.call(saved, "iceandfire_fabric$saveData", output, new CallbackInfo("saveWithoutId", false));

        EntityDataMixin loaded = new EntityDataMixin() {
        };
        Handlers.call(loaded, "iceandfire_fabric$loadData",
                TagValueInput.create(ProblemReporter.DISCARDING, null, output.buildResult()), new CallbackInfo("load", false));
        assertEquals(40, loaded.iaf$getData().getIntOr("Frozen", 0));

        TagValueOutput untouched = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        Handlers.call(new EntityDataMixin() {
        }, "iceandfire_fabric$saveData", untouched, new CallbackInfo("saveWithoutId", false));
        assertTrue(untouched.buildResult().isEmpty());
    }

    @Test
    void worldgenWritesPastTheRegionWaitForTheirChunk() {
        ServerLevel level = Worlds.server(Level.OVERWORLD).overworld();
        ServerLevelEvents.LOAD.invoker().onLevelLoad(level.getServer(), level);
        WorldGenRegionMixin region = new WorldGenRegionMixin() {
            @Override
            public ServerLevel getLevel() {
                return level;
            }

            @Override
            public ChunkPos getCenter() {
                return new ChunkPos(0, 0);
            }

            @Override
            public boolean hasChunk(int x, int z) {
                return Math.abs(x) <= 8 && Math.abs(z) <= 8;
            }
        };
        CallbackInfoReturnable<Boolean> near = new CallbackInfoReturnable<>("setBlock", true);
        Handlers.call(region, "iceandfire_fabric$pendingSet", new BlockPos(20, 64, 5), Blocks.STONE.defaultBlockState(), 3, 512, near);
        assertFalse(near.isCancelled());
        assertEquals(0, PendingWorldgen.waitingChunks(level));

        CallbackInfoReturnable<Boolean> far = new CallbackInfoReturnable<>("setBlock", true);
        Handlers.call(region, "iceandfire_fabric$pendingSet", new BlockPos(70, 64, 5), Blocks.STONE.defaultBlockState(), 3, 512, far);
        assertTrue(far.getReturnValue());
        assertEquals(1, PendingWorldgen.waitingChunks(level));
    }

    @Test
    void oldItemIdsFindTheirNewEntries() {
        Holder.Reference<Item> copper = new Holder.Reference<>(
                ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace("copper_ingot")), null);
        RegistryAliasMixin<Item> registry = new RegistryAliasMixin<>() {
            @Override
            public ResourceKey<? extends Registry<Item>> key() {
                return Registries.ITEM;
            }

            @Override
            public Optional<Holder.Reference<Item>> get(Identifier id) {
                return id.equals(copper.key().identifier()) ? Optional.of(copper) : Optional.empty();
            }

            @Override
            public Optional<Holder.Reference<Item>> get(ResourceKey<Item> key) {
                return get(key.identifier());
            }
        };
        CallbackInfoReturnable<Optional<Holder.Reference<Item>>> cir = new CallbackInfoReturnable<>("get", true, Optional.empty());
        Handlers.call(registry, "iceandfire_fabric$aliasById", IafMod.id("copper_ingot"), cir);
        assertSame(copper, cir.getReturnValue().orElseThrow());
    }

    @Test
    void theModsLevelStemsCountAsStable() {
        ResourceKey<LevelStem> throne = ResourceKey.create(Registries.LEVEL_STEM, IafMod.id("frozen_throne"));
        CallbackInfoReturnable<Lifecycle> ours = new CallbackInfoReturnable<>("checkStability", true);
        Handlers.call(WorldDimensionsMixin.class, "iceandfire_fabric$ourRealmsAreStable", throne, new LevelStem(null), ours);
        assertSame(Lifecycle.stable(), ours.getReturnValue());

        ResourceKey<LevelStem> other = ResourceKey.create(Registries.LEVEL_STEM, Identifier.parse("othermod:void"));
        CallbackInfoReturnable<Lifecycle> theirs = new CallbackInfoReturnable<>("checkStability", true);
        Handlers.call(WorldDimensionsMixin.class, "iceandfire_fabric$ourRealmsAreStable", other, new LevelStem(null), theirs);
        assertFalse(theirs.isCancelled());
        assertNull(theirs.getReturnValue());
    }
}
