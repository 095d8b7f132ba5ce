// Stand-in for Minecraft's ConditionalItemModelProperties (host API, plain; not the real game).
package net.minecraft.client.renderer.item.properties.conditional;

import com.mojang.serialization.MapCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public final class ConditionalItemModelProperties {
    public static final ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends ConditionalItemModelProperty>> ID_MAPPER =
            new ExtraCodecs.LateBoundIdMapper<>();

    private ConditionalItemModelProperties() {
    }
}
