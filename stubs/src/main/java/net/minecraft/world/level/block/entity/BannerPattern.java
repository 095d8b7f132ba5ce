// Stand-in for Minecraft's BannerPattern (host API, plain; not the real game).
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.Identifier;

public record BannerPattern(Identifier assetId, String translationKey) {
}
