package com.torritia.client.gui;

import com.torritia.message.MessageExiledMemory;
import com.torritia.pixie.FairyVision;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.ChatFormatting;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jspecify.annotations.Nullable;

/**
 * The exiled-pixie memory scene on the client. The server sends {@link MessageExiledMemory};
 * while a memory plays this slides in black bars, forces first person, releases item use,
 * closes container menus, hides the normal HUD, tints the Enchanted Glade with a vignette,
 * and shows text cards and subtitles.
 */
public final class MemoryOverlay {
	/** Ticks for the black bars to slide open or closed. */
	private static final int SLIDE = 20;

	/** Ticks a text card stays on screen, fade-out included. */
	private static final int CARD = 120;

	private static boolean active;

	/** Client ticks elapsed. */
	private static long ticks;

	/** {@link #ticks} sample the bars last changed at, so {@link #showing} rides out the slide. */
	private static long changed = -1000L;

	/** The camera perspective to put back when the memory ends. */
	private static @Nullable CameraType before;

	/** The current text card, replaced by each text message. */
	private static @Nullable Component card;

	/** {@link #ticks} sample the current {@link #card} was posted at. */
	private static long cardAt;
	/** Level seen on the previous tick, to notice a level change during a memory. */
	private static @Nullable Object world;

	private MemoryOverlay() {}

	/** {@code true} while a memory is playing. */
	public static boolean active() {
		return active;
	}

	/** {@code true} while a memory plays or its bars are still sliding out. Gates the HUD culls. */
	public static boolean showing() {
		// Stays true for SLIDE ticks after the last change, so the bars can finish sliding out.
		// The starting value of changed, -1000, keeps this false until the first memory.
		return active || ticks - changed < SLIDE;
	}

	/** Apply one {@link MessageExiledMemory} from the server to the playing memory. */
	public static void handle(MessageExiledMemory message) {
		// Code 1 starts the memory, code 2 posts a text card, and any other value ends it.
		switch (message.what) {
			case 1 -> begin();
			case 2 -> {
				card = message.text.copy().withStyle(ChatFormatting.BOLD);
				cardAt = ticks;
			}
			default -> end();
		}
	}

	/**
	 * Enter first person and slide the bars in. Safe to call repeatedly; only the first call
	 * saves the camera perspective to restore.
	 */
	private static void begin() {
		Minecraft mc = Minecraft.getInstance();

		// Only the first begin saves the perspective, so a repeated begin never records
		// FIRST_PERSON as the view to restore.
		if (!active) {
			active = true;
			changed = ticks;
			before = mc.options.getCameraType();
		}
		// A new begin always starts without a leftover card.
		card = null;

		mc.options.setCameraType(CameraType.FIRST_PERSON);

		if (mc.player != null) {
			if (mc.player.isUsingItem() && mc.gameMode != null) {
				mc.gameMode.releaseUsingItem(mc.player);
			}
			if (mc.gui.screen() instanceof AbstractContainerScreen<?>) {
				mc.player.closeContainer();
			}
		}
	}

	/** Slide the bars out and put the saved camera perspective back. */
	private static void end() {
		if (active) {
			active = false;
			changed = ticks;
			if (before != null) {
				Minecraft.getInstance().options.setCameraType(before);
			}
		}
		// Cleared even when no memory was active, so a stray end leaves nothing behind.
		before = null;
		card = null;
		ExiledPixieHud.clear();
	}

	/**
	 * Hard reset, not the animated {@link #end}: restores the camera if a memory was playing
	 * and drops all state without a slide.
	 */
	public static void clear() {
		if (active && before != null) {
			Minecraft.getInstance().options.setCameraType(before);
		}

		active = false;
		// Pushing changed far back makes showing() false at once, so there is no slide-out.
		changed = -1000L;
		before = null;
		card = null;
	}

	/** Advance the timers and keep container menus closed while a memory plays. */
	public static void tick() {
		ticks += 1;

		Minecraft mc = Minecraft.getInstance();

		// Runs every tick, so a container menu opened during the memory closes again right away.
		if (active && mc.player != null && mc.gui.screen() instanceof AbstractContainerScreen<?>) {
			mc.player.closeContainer();
		}

		// The level changed under a playing memory: drop the pixie HUD state.
		if (active && mc.level != world && world != null) {
			ExiledPixieHud.clear();
		}
		// Tracked on every tick, even when idle, so the first tick of a memory compares against
		// the real previous level.
		world = mc.level;
	}

	/**
	 * Wrap a HUD element so it stands down while the memory is showing.
	 */
	public static HudElement hidden(HudElement element) {
		return (g, delta) -> {
			if (!showing()) {
				element.extractRenderState(g, delta);
			}
		};
	}

	/** Height of each cinematic bar for a frame at {@code height} pixels. */
	static int bar(int height) {
		// Twelve percent of the height, at least 18 pixels: a height of 240 gives 29, and a height
		// of 100 gives 18.
		return Math.max(18, Math.round(height * 0.12F));
	}

	/** Smoothstep, so the bars accelerate out and settle in rather than moving linearly. */
	private static float ease(float x) {
		x = Mth.clamp(x, 0.0F, 1.0F);
		return x * x * (3.0F - 2.0F * x);
	}

	/**
	 * A tinted vignette, drawn only while a memory plays in the Enchanted Glade.
	 */
	public static void haze(GuiGraphicsExtractor g, DeltaTracker delta) {
		Minecraft mc = Minecraft.getInstance();

		if (!active || mc.level == null || mc.level.dimension() != FairyVision.GLADE) {
			return;
		}

		int w = g.guiWidth();
		int h = g.guiHeight();
		double cx = w / 2.0;
		double cy = h / 2.0;

		// Rows are at least one pixel tall. A height of 540 gives two-pixel rows.
		int step = Math.max(1, h / 270);

		for (int y = 0; y < h; y += step) {
			// Six stacked ellipses; each row is filled outside every ellipse's edge.
			for (int k = 0; k < 6; k++) {
				// Scales run from 0.72 to 1.095. The translucent fills overlap, so the outer edges
				// collect up to six layers and come out darkest.
				double scale = 0.72 + 0.075 * k;
				double a = w * 0.62 * scale;
				double b = h * 0.64 * scale;
				double dy = (y + step / 2.0 - cy) / b;
				int color = 0x15F6ECFF;

				if (Math.abs(dy) >= 1.0) {
					g.fill(0, y, w, y + step, color);
				} else {
					int half = (int) (a * Math.sqrt(1.0 - dy * dy));
					// When the ellipse spans the full width, the row gets no fill.
					if (cx - half > 0) {
						g.fill(0, y, (int) cx - half, y + step, color);
						g.fill((int) cx + half, y, w, y + step, color);
					}
				}
			}
		}
	}

	/** Draw the bars, then the text card and the subtitle while a memory plays. */
	public static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
		if (!showing()) {
			return;
		}

		Minecraft mc = Minecraft.getInstance();
		int w = g.guiWidth();
		int h = g.guiHeight();
		float partial = delta.getGameTimeDeltaPartialTick(false);
		// Slide progress from 0 to 1. The bars grow when a memory is active and shrink by the same
		// curve after it ends.
		float since = Mth.clamp((ticks - changed + partial) / (float) SLIDE, 0.0F, 1.0F);
		int bar = bar(h);
		int cut = Math.round(bar * ease(active ? since : 1.0F - since));

		if (cut > 0) {
			g.fill(0, 0, w, cut, 0xFF000000);
			g.fill(0, h - cut, w, h, 0xFF000000);
		}
		// After an end, only the sliding bars are drawn. The card and subtitle stop at once.
		if (!active) {
			return;
		}

		if (card != null) {
			card(g, mc.font, card, w, h, bar, partial);
		}
		ExiledPixieHud.subtitle(g, mc.font, w, h, bar, partial);
	}

	/**
	 * The text card: fades in and out over a translucent dark band, scaled to fit the width.
	 */
	private static void card(GuiGraphicsExtractor g, Font font, Component text, int w, int h, int bar, float partial) {
		float age = (ticks - cardAt) + partial;
		// Fades in over 15 ticks and out over the last 20 of CARD. An age of 7.5 gives 0.5, and an
		// age of 110 gives 0.5.
		float alpha = Mth.clamp(Math.min(age / 15.0F, (CARD - age) / 20.0F), 0.0F, 1.0F);

		if (alpha <= 0.02F) {
			return;
		}

		int textW = Math.max(1, font.width(text));
		// Capped at 1.5x and shrunk to leave a 16-pixel margin on each side. A width of 320 and
		// text 400 wide gives 0.72.
		float scale = Math.min(1.5F, (w - 32.0F) / textW);
		int y = bar + Math.round((h - 2 * bar) * 0.2F);
		int band = Math.round(9 * scale) + 12;

		g.fill(0, y - band / 2, w, y + band / 2, ((int) (alpha * 0x78)) << 24);

		g.pose().pushMatrix();
		g.pose().translate(w / 2.0F, y);
		g.pose().scale(scale, scale);
		g.text(font, text, -textW / 2, -4, 0x9FEFFF | ((int) (alpha * 0xFF)) << 24, true);
		g.pose().popMatrix();
	}
}
