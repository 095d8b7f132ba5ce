package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.entity.EntityFireDragon;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.message.MessageDragonControl;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

/** J75: riding controls sent on change, the dragon camera views and third person on an owned dragon. */
class DragonRidingTest {

    private static EntityFireDragon dragon(Minecraft mc) {
        EntityFireDragon dragon = ClientKit.spawn(IafEntityRegistry.FIRE_DRAGON, 0.5, 64.0, 0.5);
        dragon.setAgeInDays(75);
        return dragon;
    }

    @Test
    void controlStateIsSentOncePerChange() {
        Minecraft mc = ClientKit.join();
        EntityFireDragon dragon = dragon(mc);
        mc.player.startRiding(dragon, true, false);
        ClientKit.tick();
        assertTrue(ClientKit.sent(MessageDragonControl.class).isEmpty());

        mc.options.keyJump.setDown(true);
        ClientKit.tick();
        List<MessageDragonControl> sent = ClientKit.sent(MessageDragonControl.class);
        assertEquals(1, sent.size());
        assertEquals(dragon.getId(), sent.get(0).dragonId());
        assertEquals(1, sent.get(0).controlState());
        ClientKit.tick();
        assertTrue(ClientKit.sent(MessageDragonControl.class).isEmpty());

        mc.options.keyJump.setDown(false);
        ClientKit.tick();
        assertEquals(0, ClientKit.sent(MessageDragonControl.class).get(0).controlState());
    }

    /** How far behind the player's eyes the camera stands in a frame. */
    private static float zoom(Minecraft mc) {
        Camera camera = mc.gameRenderer.getMainCamera();
        camera.alignWithEntity(mc.player, 1.0F);
        return (float) camera.position().distanceTo(mc.player.getEyePosition());
    }

    @Test
    void ownedDragonGoesThirdPersonAndTheViewKeyWidensTheCamera() {
        Minecraft mc = ClientKit.join();
        EntityFireDragon dragon = dragon(mc);
        dragon.setTame(true, true);
        dragon.setOwner(mc.player);
        float scale = dragon.getRenderSize() / 3.0F;

        mc.player.startRiding(dragon, true, false);
        ClientKit.tick();
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        assertEquals(4.0F + scale * 3.0F, zoom(mc), 1e-4F);

        ClientKit.press(IafKeybinds.dragonChangeView);
        assertEquals(4.0F + scale * 5.0F, zoom(mc), 1e-4F);
        ClientKit.press(IafKeybinds.dragonChangeView);
        assertEquals(4.0F, zoom(mc), 1e-4F);

        mc.player.stopRiding();
        ClientKit.tick();
        assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType());
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        assertEquals(4.0F, zoom(mc), 1e-4F);
    }

    @Test
    void aWildDragonLeavesTheCameraAlone() {
        Minecraft mc = ClientKit.join();
        mc.player.startRiding(dragon(mc), true, false);
        ClientKit.tick();
        assertNotEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
    }
}
