package com.torritia.mixin;

import com.torritia.world.structure.StructureRoom;

import java.util.Optional;

import net.minecraft.world.level.levelgen.structure.Structure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A structure start that would reach into one of the mod's structures is not made. Placed on the
 * generation point, so locating a structure agrees with what generation makes.
 */
@Mixin(Structure.class)
public abstract class StructureRoomMixin {

    @Inject(method = "findValidGenerationPoint", at = @At("RETURN"), cancellable = true)
    private void iceandfire_fabric$giveWay(Structure.GenerationContext context,
            CallbackInfoReturnable<Optional<Structure.GenerationStub>> cir) {
        Optional<Structure.GenerationStub> stub = cir.getReturnValue();
        if (stub.isPresent() && StructureRoom.givesWay((Structure) (Object) this, context, stub.get())) {
            cir.setReturnValue(Optional.empty());
        }
    }
}
