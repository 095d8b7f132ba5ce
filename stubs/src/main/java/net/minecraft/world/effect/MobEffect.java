// Stand-in for Minecraft's MobEffect (host API, plain; not the real game).
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** The translation key of the effect's name, from its registry id: {@code effect.<namespace>.<path>}. */
    public String getDescriptionId() {
        net.minecraft.resources.Identifier id = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.getKey(this);
        return "effect." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
