// Stand-in for Minecraft's SpriteId (host API, plain; not the real game).
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

/** A sprite named by its atlas and its texture. */
public record SpriteId(Identifier atlasLocation, Identifier texture) {
}
