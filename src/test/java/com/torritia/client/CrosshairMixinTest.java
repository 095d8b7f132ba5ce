package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torritia.entity.EntityExiledPixie;
import com.torritia.entity.EntityFireDragon;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.item.IafItemRegistry;
import com.torritia.message.MessageSwingArm;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The attack button passes through an exiled pixie or a dead dragon to the block behind; the ghost sword swings at air. */
class CrosshairMixinTest extends Joined {
    private static final BlockPos BEHIND = new BlockPos(0, 65, 3);

    /** One click of the attack button and the tick that handles it: what the client attacked, then broke. */
    private List<Object> attack() {
        seen(player);
        mc.options.keyAttack.setDown(true);
        mc.options.keyAttack.setDown(false);
        ClientKit.tick();
        List<Object> done = new ArrayList<>(mc.gameMode.attacked);
        done.addAll(mc.gameMode.broken);
        mc.gameMode.attacked.clear();
        mc.gameMode.broken.clear();
        return done;
    }

    @Test
    void attackGoesThroughAnExiledPixieOrADeadDragonButNotALiveOne() {
        level.setBlock(BEHIND, Blocks.STONE.defaultBlockState(), 3);

        EntityExiledPixie pixie = spawn(IafEntityRegistry.EXILED_PIXIE, 0.5, mc.player.getEyeY() - 0.2, 1.5);
        assertEquals(List.of(BEHIND), attack());
        pixie.discard();

        EntityFireDragon dragon = spawn(IafEntityRegistry.FIRE_DRAGON, 0.5, 64.0, 1.5);
        assertEquals(List.of(seen(dragon)), attack());

        dragon.setModelDead(true);
        assertEquals(List.of(BEHIND), attack());
    }

    @Test
    void theGhostSwordSwungAtAirTellsTheServer() {
        assertEquals(List.of(), attack());
        assertEquals(0, ClientKit.sent(MessageSwingArm.class).size());

        // the server's player takes the sword in hand; the client learns it from the player's inventory menu
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(IafItemRegistry.GHOST_SWORD));
        steps(1);
        assertEquals(List.of(), attack());
        assertEquals(1, ClientKit.sent(MessageSwingArm.class).size());
    }
}
