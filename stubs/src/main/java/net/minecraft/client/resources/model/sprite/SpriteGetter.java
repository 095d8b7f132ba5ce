// Stand-in for Minecraft's SpriteGetter (host API, plain; not the real game).
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

@FunctionalInterface
public interface SpriteGetter {
    TextureAtlasSprite get(SpriteId sprite);
}
