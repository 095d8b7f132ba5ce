package com.torritia.mixin;

import net.minecraft.world.entity.Interaction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Sizes an interaction entity, whose size setters are private (the ice pylons' hit boxes). */
@Mixin(Interaction.class)
public interface InteractionInvoker {

    @Invoker("setWidth")
    void iceandfire_fabric$setWidth(float width);

    @Invoker("setHeight")
    void iceandfire_fabric$setHeight(float height);
}
