// Stand-in for Minecraft's ModelLayerLocation (host API, plain; not the real game).
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {
}
