/*
 * Client-only Mixin accessor: casting an instance of the target class to this interface lets other
 * code read its textureState field through the generated method.
 */
package com.torritia.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_4668;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_1921.class_4688.class)
public interface CompositeStateAccessor {

    @Accessor("textureState")
    class_4668.class_5939 iceandfire_fabric$textureState();
}
