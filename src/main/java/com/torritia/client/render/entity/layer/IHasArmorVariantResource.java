/*
 * Maps an armor tier and equipment slot to that piece's texture identifier.
 */
package com.torritia.client.render.entity.layer;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;

public interface IHasArmorVariantResource {

    Identifier getArmorResource(int tier, EquipmentSlot slot);

}
