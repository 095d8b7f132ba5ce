/*
 * Appends the mod's siren post effect to the post effects the local player reports as active. This
 * happens only when the siren shader option is on and the player is charmed.
 */
package com.torritia.mixin.client;

import com.torritia.IafConfig;
import com.torritia.IafMod;
import com.torritia.entity.props.SirenProperties;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Adds the siren post effect while the player is charmed. */
@Mixin(LocalPlayer.class)
public class LocalPlayerMixin {

    private static final Identifier SIREN = IafMod.id("siren");

    /**
     * Runs at return, so it sees the list the game has already built and can replace it.
     */
    @Inject(method = "getActivePostEffects", at = @At("RETURN"), cancellable = true)
    private void iceandfire_fabric$sirenVeil(CallbackInfoReturnable<List<Identifier>> cir) {
        LocalPlayer self = (LocalPlayer) (Object) this;
        if (IafConfig.sirenShader && SirenProperties.isCharmed(self)) {
            // Copies the returned list rather than adding to it in place, which leaves the game's
            // own list untouched. The copy, with the siren effect last, becomes the new return
            // value.
            List<Identifier> effects = new ArrayList<>(cir.getReturnValue());
            effects.add(SIREN);
            cir.setReturnValue(effects);
        }
    }
}
