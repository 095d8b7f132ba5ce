package com.torritia.mixin;

import com.torritia.citadel.server.entity.EntityDataHolder;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives every entity the mod's extra data tag (frozen, chained and other props), saved and loaded
 * with the entity.
 */
@Mixin(Entity.class)
public abstract class EntityDataMixin implements EntityDataHolder {

    @Unique
    private static final String iceandfire_fabric$KEY = "iceandfire_fabric:data";

    @Unique
    private CompoundTag iceandfire_fabric$data = new CompoundTag();

    @Override
    public CompoundTag iaf$getData() {
        return this.iceandfire_fabric$data;
    }

    @Override
    public void iaf$setData(CompoundTag data) {
        this.iceandfire_fabric$data = data;
    }

    /** An empty tag is not written, so entities the mod never touched save as before. */
    @Inject(method = "saveWithoutId", at = @At("TAIL"))
    private void iceandfire_fabric$saveData(ValueOutput output, CallbackInfo ci) {
        if (!this.iceandfire_fabric$data.isEmpty()) {
            output.store(iceandfire_fabric$KEY, CompoundTag.CODEC, this.iceandfire_fabric$data);
        }
    }

    @Inject(method = "load", at = @At("TAIL"))
    private void iceandfire_fabric$loadData(ValueInput input, CallbackInfo ci) {
        this.iceandfire_fabric$data = input.read(iceandfire_fabric$KEY, CompoundTag.CODEC).orElseGet(CompoundTag::new);
    }
}
