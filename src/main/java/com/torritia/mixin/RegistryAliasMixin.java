/*
 * Hooks both MappedRegistry.get overloads at their return: when the lookup found nothing,
 * IafAliases.of is asked for the current id in this registry, and if it gives one, the lookup of
 * that id replaces the empty result.
 */
package com.torritia.mixin;

import com.torritia.item.IafAliases;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * An id that is not registered is looked up again under what it is called now, so that saved
 * data (items, blocks) naming old ids of the mod still loads.
 */
@Mixin(MappedRegistry.class)
public abstract class RegistryAliasMixin<T> {

    /**
     * The registry's own key, so aliases are looked up per registry, keeping item ids apart from
     * block ids.
     */
    @Shadow
    public abstract ResourceKey<? extends Registry<T>> key();

    @Shadow
    public abstract Optional<Holder.Reference<T>> get(Identifier id);

    @Shadow
    public abstract Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    @Inject(method = "get(Lnet/minecraft/resources/Identifier;)Ljava/util/Optional;", at = @At("RETURN"), cancellable = true)
    private void iceandfire_fabric$aliasById(Identifier id, CallbackInfoReturnable<Optional<Holder.Reference<T>>> cir) {
        if (cir.getReturnValue().isEmpty()) {
            Identifier now = IafAliases.of(key(), id);
            // get(now) runs through this same hook, so an alias whose target was itself renamed is
            // followed too; when nothing further matches, the result stays empty.
            if (now != null) cir.setReturnValue(get(now));
        }
    }

    @Inject(method = "get(Lnet/minecraft/resources/ResourceKey;)Ljava/util/Optional;", at = @At("RETURN"), cancellable = true)
    private void iceandfire_fabric$aliasByKey(ResourceKey<T> key, CallbackInfoReturnable<Optional<Holder.Reference<T>>> cir) {
        if (cir.getReturnValue().isEmpty()) {
            Identifier now = IafAliases.of(key(), key.identifier());
            // The new key is built in the same registry from the alias id, via
            // ResourceKey.create(key(), now).
            if (now != null) cir.setReturnValue(get(ResourceKey.create(key(), now)));
        }
    }
}
