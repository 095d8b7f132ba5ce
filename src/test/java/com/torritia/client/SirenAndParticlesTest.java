/*
 * The siren charm's client effects and the appearance particles' lifetimes are checked by
 * comparing counts from the particle engine and the list of post effects the game renderer
 * applies. countParticles returns a string, so its value is either compared by equals or parsed
 * into an int before counting.
 */
package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.IafMod;
import com.torritia.entity.EntityGhost;
import com.torritia.entity.EntitySiren;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.entity.props.SirenProperties;
import com.torritia.enums.EnumParticles;
import java.util.List;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

/** The charmed player's siren particles, appearance particles and their lifetimes. */
class SirenAndParticlesTest {

    @Test
    void aCharmedPlayerSeesSirenAppearances() {
        Minecraft mc = ClientKit.join();
        String before = mc.particleEngine.countParticles();
        ClientKit.ticks(100);
        // A hundred ticks without a charm must leave the particle count unchanged, which shows
        // appearances come only with the charm.
        assertEquals(before, mc.particleEngine.countParticles());

        EntitySiren siren = ClientKit.spawn(IafEntityRegistry.SIREN, 5.0, 64.0, 0.0);
        SirenProperties.setCharmedBy(mc.player, siren);
        int ticks = 0;
        // Ticks until the count first changes, capped at 600 ticks so the test ends even if no
        // appearance ever comes.
        while (mc.particleEngine.countParticles().equals(before) && ticks < 600) {
            ClientKit.tick();
            ticks++;
        }
        assertTrue(ticks < 600, "no siren appearance in 600 ticks");
    }

    @Test
    void aCharmedPlayerSeesTheSirenVeilOverTheView() {
        Minecraft mc = ClientKit.join();
        EntitySiren siren = ClientKit.spawn(IafEntityRegistry.SIREN, 5.0, 64.0, 0.0);
        ClientKit.frame();
        // A siren nearby adds no post effect until the player is charmed, and then the mod's siren
        // effect is the only one.
        assertEquals(List.of(), mc.gameRenderer.postEffects());
        SirenProperties.setCharmedBy(mc.player, siren);
        ClientKit.frame();
        assertEquals(List.of(IafMod.id("siren")), mc.gameRenderer.postEffects());
    }

    @Test
    void ghostAppearanceLastsFifteenTicksAndSirenThirty() {
        Minecraft mc = ClientKit.join();
        EntityGhost ghost = ClientKit.spawn(IafEntityRegistry.GHOST, 2.0, 64.0, 0.0);
        // Forty particle ticks first let particles made by the ghost's spawn settle, so the base
        // count stays steady.
        for (int i = 0; i < 40; i++) mc.particleEngine.tick();
        int base = Integer.parseInt(mc.particleEngine.countParticles());
        IafMod.PROXY.spawnParticle(EnumParticles.Ghost_Appearance, 0, 64, 0, ghost.getId(), 0, 0);
        IafMod.PROXY.spawnParticle(EnumParticles.Siren_Appearance, 0, 64, 0, 2, 0, 0);
        assertEquals(base + 2, Integer.parseInt(mc.particleEngine.countParticles()));
        // After 16 ticks only the 15-tick ghost appearance has expired, and 15 more, 31 in all,
        // take the 30-tick siren appearance past its lifetime too.
        for (int i = 0; i < 16; i++) mc.particleEngine.tick();
        assertEquals(base + 1, Integer.parseInt(mc.particleEngine.countParticles()));
        for (int i = 0; i < 15; i++) mc.particleEngine.tick();
        assertEquals(base, Integer.parseInt(mc.particleEngine.countParticles()));
    }
}
