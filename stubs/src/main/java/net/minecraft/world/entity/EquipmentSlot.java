// Stand-in for Minecraft's EquipmentSlot (host API, plain; not the real game).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, BODY, SADDLE
}
