package com.torritia.client.render;

import com.torritia.IafMod;
import com.torritia.mixin.client.RenderSetupAccessor;
import com.torritia.mixin.client.RenderTypeAccessor;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

import org.jspecify.annotations.Nullable;

/**
 * The grey of a stone statue, made from the texture the entity is drawn with.
 *
 * <p>Every pixel is shaded by its own brightness and mixed with the grain of
 * the stone block, keeping the texture's transparency. The result is
 * registered as a dynamic texture and reused.</p>
 */
public final class StoneTextures {

	private static final Identifier STONE = Identifier.withDefaultNamespace("textures/block/stone.png");

	/**
	 * Caches failures too, as Optional.empty(), so a texture that cannot be greyed is not retried
	 * on every call.
	 */
	private static final Map<Identifier, Optional<Identifier>> MADE = new HashMap<>();

	/**
	 * Loaded on first use. If the load fails, it stays null and is tried again the next time a
	 * texture is made.
	 */
	private static @Nullable NativeImage stone;

	private StoneTextures() {}

	/** The grey of a RenderType, or nothing when it holds none we can read. */
	public static Optional<Identifier> of(RenderType type) {
		return textureOf(type).flatMap(StoneTextures::of);
	}

	/** The grey of a texture, made once and reused. */
	public static Optional<Identifier> of(Identifier original) {
		return MADE.computeIfAbsent(original, StoneTextures::make);
	}

	/**
	 * The entity's own texture, read from the render type it is drawn with.
	 *
	 * <p>The texture binding is read reflectively through its
	 * {@code location} accessor; any failure yields nothing.</p>
	 */
	private static Optional<Identifier> textureOf(RenderType type) {
		try {
			Map<String, ?> textures = ((RenderSetupAccessor) ((RenderTypeAccessor) type).iceandfire_fabric$state())
					.iceandfire_fabric$textures();
			if (textures == null || textures.isEmpty()) {
				return Optional.empty();
			}
			// Prefers the "Sampler0" binding and otherwise takes the map's first value. A missing
			// location method or a non-Identifier result lands in the catch below and yields
			// nothing.
			Object binding = textures.containsKey("Sampler0") ? textures.get("Sampler0")
					: textures.values().iterator().next();
			Method location = binding.getClass().getDeclaredMethod("location");
			location.setAccessible(true);
			return Optional.ofNullable((Identifier) location.invoke(binding));
		} catch (ReflectiveOperationException | RuntimeException e) {
			return Optional.empty();
		}
	}

	private static Optional<Identifier> make(Identifier original) {
		NativeImage source = load(original);
		NativeImage grain = stone();
		if (source == null || grain == null) {
			if (source != null) {
				source.close();
			}
			return Optional.empty();
		}
		int width = source.getWidth();
		int height = source.getHeight();
		NativeImage out = new NativeImage(width, height, true);
		// Spreads one stone pixel over scale × scale texture pixels, and the stone tiles by
		// modulo. For example, a 128-wide texture gives scale 2, while anything under 128 wide
		// gives 1.
		int scale = Math.max(1, width / 64);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int argb = source.getPixel(x, y);
				int alpha = argb >>> 24;
				// Nearly transparent pixels (alpha 0–7) become fully transparent; every other
				// pixel keeps its own alpha.
				if (alpha < 8) {
					out.setPixel(x, y, 0);
					continue;
				}
				// Weighted brightness from 0 to 1 maps to a shade from 0.55 to 1.15. For example,
				// a white pixel gives 1.15, so a stone channel of 200 becomes 230, and each
				// channel is capped at 255.
				double light = (0.3 * ((argb >> 16) & 0xFF) + 0.59 * ((argb >> 8) & 0xFF) + 0.11 * (argb & 0xFF)) / 255;
				double shade = 0.55 + 0.6 * light;
				int s = grain.getPixel((x / scale) % grain.getWidth(), (y / scale) % grain.getHeight());
				int r = (int) Math.min(255, ((s >> 16) & 0xFF) * shade);
				int g = (int) Math.min(255, ((s >> 8) & 0xFF) * shade);
				int b = (int) Math.min(255, (s & 0xFF) * shade);
				out.setPixel(x, y, (alpha << 24) | (r << 16) | (g << 8) | b);
			}
		}
		source.close();
		// Derived from the original's namespace and path. For example, namespace "a" with path
		// "b.png" becomes "stone_statue/a/b.png", so each original gets its own name.
		Identifier made = IafMod.id("stone_statue/" + original.getNamespace() + "/" + original.getPath());
		Minecraft.getInstance().getTextureManager().register(made, new DynamicTexture(made::toString, out));
		return Optional.of(made);
	}

	private static @Nullable NativeImage stone() {
		if (stone == null) {
			stone = load(STONE);
		}
		return stone;
	}

	private static @Nullable NativeImage load(Identifier id) {
		Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(id);
		if (resource.isPresent()) {
			try (InputStream in = resource.get().open()) {
				return NativeImage.read(in);
			} catch (Exception e) {
				// A read failure makes make() return empty, and that result is then cached.
				IafMod.LOGGER.warn("Could not read {} for a statue", id);
				return null;
			}
		}
		/* A texture built at runtime rather than shipped - copy its pixels. */
		AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(id);
		// Textures built at runtime have no resource to read. Their pixels are copied so the
		// returned image is separate from the live texture's.
		if (texture instanceof DynamicTexture dynamic && dynamic.getPixels() != null) {
			NativeImage pixels = dynamic.getPixels();
			NativeImage copy = new NativeImage(pixels.getWidth(), pixels.getHeight(), true);
			for (int y = 0; y < pixels.getHeight(); y++) {
				for (int x = 0; x < pixels.getWidth(); x++) {
					copy.setPixel(x, y, pixels.getPixel(x, y));
				}
			}
			return copy;
		}
		return null;
	}
}
