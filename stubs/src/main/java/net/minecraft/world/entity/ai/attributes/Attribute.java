// Stand-in for Minecraft's Attribute (host API, plain; not the real game).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    /** The lowest value, as the game's ranged attributes keep (their highest is not kept). */
    private final double minValue;

    public Attribute(String descriptionId, double defaultValue, double minValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
    }

    public double sanitizeValue(double value) {
        return Math.max(minValue, value);
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public String getDescriptionId() {
        return descriptionId;
    }
}
