/*
 * Draws a 20-pixel slot left of the hotbar holding the active bond's selected spell icon, dimmed
 * when the bond's level is below the spell's minimum. A top-down shade and a seconds count show
 * any remaining cooldown, and the keybind label turns yellow once the spell is ready and usable.
 * Nothing is drawn with no player or level, for spectators, while a memory shows, or with no
 * active bond.
 */
package com.torritia.client.gui;

import com.torritia.client.IafKeybinds;
import com.torritia.message.MessagePixieBondSync;
import com.torritia.pixie.PixieAbility;
import com.torritia.pixie.PixieBonds;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The selected spell of the active pixie bond, shown beside the hotbar with its cooldown and key.
 */
public final class PixieSpellHud {
	private PixieSpellHud() {}

	public static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
		Minecraft mc = Minecraft.getInstance();

		if (mc.player == null || mc.level == null || mc.player.isSpectator() || MemoryOverlay.showing()) {
			return;
		}

		PixieBonds bonds = MessagePixieBondSync.client;

		if (bonds.active < 0) {
			return;
		}

		PixieBonds.Bond bond = bonds.get(bonds.active);
		PixieAbility spell = bond.selected();

		// Also skips a selected spell whose color differs from the active bond index, or one the
		// bond does not know.
		if (spell == null || spell.color != bonds.active || !bond.knows(spell)) {
			return;
		}

		// Beside the normal hotbar chrome, but not part of it.
		int x = g.guiWidth() / 2 - 91 - 52;
		int y = g.guiHeight() - 22;

		g.fill(x, y, x + 20, y + 20, 0x90101018);
		g.outline(x, y, 20, 20, 0xFF606070);

		boolean able = bond.level >= spell.minLevel;

		IafGui.blit(g, GuiPixieMenu.icon(spell), x + 2, y + 2, 0.0F, 0.0F, 16, 16, 16, 16, able ? 1.0F : 0.4F);

		long wait = bond.ready[spell.ordinal()] - mc.level.getGameTime();

		if (wait > 0L) {
			// Remaining cooldown fraction times 16 pixels, rounded up: cooldown 100 with wait 50
			// gives 8.
			int shade = (int) Math.ceil(16.0 * Math.min(1.0, wait / (double) spell.cooldown));
			g.fill(x + 2, y + 2, x + 18, y + 2 + shade, 0xA0000000);

			// Rounds ticks up to whole seconds: wait 21 shows 2, wait 20 shows 1.
			String seconds = String.valueOf((wait + 19L) / 20L);
			IafGui.text(g, mc.font, seconds, x + 10 - mc.font.width(seconds) / 2, y + 6, 0xFFFFFFFF);
		}

		String key = IafKeybinds.pixieMagic.getTranslatedKeyMessage().getString();
		IafGui.text(g, mc.font, key, x + 19 - mc.font.width(key), y + 12, wait <= 0L && able ? 0xFFFFFF80 : 0xFF909090);
	}
}
