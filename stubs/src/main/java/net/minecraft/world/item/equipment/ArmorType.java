// Stand-in for Minecraft's ArmorType (host API, plain; not the real game).
package net.minecraft.world.item.equipment;

public enum ArmorType {
    HELMET, CHESTPLATE, LEGGINGS, BOOTS, BODY
}
