package com.torritia.mixin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.torritia.client.ClientKit;
import com.torritia.entity.EntityExiledPixie;
import com.torritia.entity.EntityFireDragon;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.mixin.Handlers;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import org.junit.jupiter.api.Test;

/** J88: the crosshair passes through an exiled pixie or a dead dragon to the block behind. */
class CrosshairMixinTest {

    private static void through(Minecraft mc) {
        Handlers.call(MinecraftAttackMixin.class, "iceandfire_fabric$throughToBlock", mc);
    }

    @Test
    void attackGoesThroughAnExiledPixieOrADeadDragonButNotALiveOne() {
        Minecraft mc = ClientKit.join();
        mc.player.snapTo(0.5, 64.0, 0.5, 0.0F, 0.0F);
        mc.level.setBlock(new BlockPos(0, 65, 3), Blocks.STONE.defaultBlockState(), 3);

        EntityExiledPixie pixie = ClientKit.spawn(IafEntityRegistry.EXILED_PIXIE, 0.5, 65.0, 1.5);
        mc.hitResult = new EntityHitResult(pixie);
        through(mc);
        assertEquals(HitResult.Type.BLOCK, mc.hitResult.getType());

        EntityFireDragon dragon = ClientKit.spawn(IafEntityRegistry.FIRE_DRAGON, 0.5, 64.0, 1.5);
        EntityHitResult atDragon = new EntityHitResult(dragon);
        mc.hitResult = atDragon;
        through(mc);
        assertSame(atDragon, mc.hitResult);

        dragon.setModelDead(true);
        through(mc);
        assertEquals(HitResult.Type.BLOCK, mc.hitResult.getType());
    }
}
