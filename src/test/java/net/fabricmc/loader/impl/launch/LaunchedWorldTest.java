/*
 * Runs the mod inside a World that the launcher starts from the folder holding fabric.mod.json,
 * saving into a temporary folder that JUnit makes fresh for each test. One test spawns a sky
 * dragon, stops the world and starts it again on the same folder, then checks the dragon's health
 * and ticks left. One summons the Black Frost with the dread queen aboard and ticks until the
 * player receives a frost message. One attaches a ClientHalf, drives keys, clicks and scrolls
 * through Main.run lines, and reads the HUD and screen text. Each test stops its world at the end;
 * the third does so even when an assertion fails.
 */
package net.fabricmc.loader.impl.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.torritia.Boot;
import com.torritia.client.IafKeybinds;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDreadQueen;
import com.torritia.event.DragonSkies;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Black Frost, sky dragons, dread mounts, her speech, key bindings and her screen as the launcher runs them: its commands, and its world stopped and started again from its folder. */
class LaunchedWorldTest {
    @TempDir
    Path folder;

    /**
     * Output goes to a null stream and no ClientHalf is passed. A second call within one test
     * reopens whatever the first world saved in the same folder.
     */
    private World start() throws Exception {
        Boot.mod();
        return World.start(Path.of(getClass().getResource("/fabric.mod.json").toURI()).getParent(), folder,
                new Printer(new PrintStream(OutputStream.nullOutputStream())), null, null);
    }

    private static List<EntityDragonBase> dragons(ServerLevel level) {
        // Covers -200 to 200 in x and z and -64 to 320 in y around the origin.
        return level.getEntitiesOfClass(EntityDragonBase.class, new AABB(-200, -64, -200, 200, 320, 200));
    }

    @Test
    void aSkyDragonKeepsItsHealthAndTimeLeftThroughARestart() throws Exception {
        World world = start();
        for (int i = 0; i < 100; i++) world.tick();
        EntityDragonBase dragon = DragonSkies.spawnSkyDragon(world.server.overworld(), world.player, 0);
        float health = dragon.getHealth();
        // Ticks remaining, as despawn time minus game time. Comparing this difference checks that
        // the deadline is kept relative to the clock after a restart.
        long left = dragon.despawnAt - world.server.overworld().getGameTime();
        world.stop();
        world = start();
        // getFirst throws NoSuchElementException if the dragon was not saved or not reloaded
        // inside the search box.
        dragon = dragons(world.server.overworld()).getFirst();
        assertEquals(health, dragon.getHealth());
        assertEquals(left, dragon.despawnAt - world.server.overworld().getGameTime());
        world.stop();
    }

    @Test
    void aSummonedQueenRidesTheBlackFrostIntoItsFightOutsideTheRealm() throws Exception {
        World world = start();
        world.command("summon iceandfire_fabric:ice_dragon ~12 ~ ~ {DreadLook:2,DreadMount:1b,Passengers:[{id:\"iceandfire_fabric:dread_queen\"}]}");
        EntityDragonBase frost = dragons(world.server.overworld()).getFirst();
        // the queen rides it, in the level with it
        EntityDreadQueen queen = assertInstanceOf(EntityDreadQueen.class, frost.getFirstPassenger());
        assertSame(queen, world.server.overworld().getEntity(queen.getId()));
        // the player outlasts the frost's blows
        world.player.setPermanentlyInvulnerable(true);
        // The maximum is raised first because a living entity's health is clamped to its maximum,
        // so setHealth alone would stop at the default.
        world.player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100000.0);
        world.player.setHealth(100000.0F);
        // Ticks at most 600 times and stops as soon as a frost message arrives.
        for (int i = 0; i < 600 && !warned(world.player.received); i++) world.tick();
        assertTrue(warned(world.player.received));
        world.stop();
    }

    @Test
    void herHintNamesItsKeyAndTheWheelOverHerListShowsTheEggQuestToPick() throws Exception {
        com.torritia.client.ClientKit.join();
        Path root = Path.of(getClass().getResource("/fabric.mod.json").toURI()).getParent();
        Language before = Language.getInstance();
        // Installs the mod's translations so HUD and screen text read as translated strings. The
        // previous Language is kept in before and put back in finally.
        Language.inject(new Language(Main.translations(root)));
        ClientHalf client = new ClientHalf(new Printer(new PrintStream(OutputStream.nullOutputStream())));
        World world = World.start(root, folder, new Printer(new PrintStream(OutputStream.nullOutputStream())), client, null);
        // her key rebound to K, as options.txt can have it
        IafKeybinds.exiledPixie.setKey(InputConstants.getKey("key.keyboard.k"));
        try {
            for (String line : List.of("/iceandfire fairy meet", "!key key.iceandfire_fabric.exiled_pixie", "!wait 1", "!click 270 153", "!close")) Main.run(world, line);
            // her offer, then the hint to answer it, in the HUD
            for (int i = 0; i < 900 && client.hudText().stream().noneMatch(text -> text.contains("her.)")); i++) world.tick();
            // getKey finds code 75 for key.keyboard.k, and a letter key displays as its own
            // character, so the hint reads K rather than the default key.
            assertEquals(List.of("(Press K to answer her.) @10,8"), client.hudText());
            // her screen opens on the quests tab; the Egg quest is the 12th of the list's 15, 10 shown
            for (String line : List.of("!key key.iceandfire_fabric.exiled_pixie", "!wait 1", "!scroll 184 113 -1", "!scroll 184 113 -1", "!click 184 183", "!wait 1")) Main.run(world, line);
            assertTrue(client.screenText().containsAll(List.of("A Dragon Egg @169,179", "A Dragon Egg @280,43")), client.screenText().toString());
            // her bound key closes her screen
            for (String line : List.of("!key key.iceandfire_fabric.exiled_pixie", "!wait 1")) Main.run(world, line);
            // An empty list means the key closed the screen.
            assertEquals(List.of(), client.screenText());
        } finally {
            // The binding is a shared static field, so it goes back to its default for the tests
            // that follow.
            IafKeybinds.exiledPixie.setKey(IafKeybinds.exiledPixie.getDefaultKey());
            world.stop();
            Language.inject(before);
        }
    }

    private static boolean warned(List<Component> received) {
        // Matches on the translation key prefix, not on rendered text, so it works whatever
        // language is installed.
        return received.stream().anyMatch(line -> line instanceof MutableComponent text && text.key().startsWith("iceandfire_fabric.frost."));
    }
}
