// Stand-in for Minecraft's ParticleTypes (host API, plain; not the real game): only the types the mod names.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * None of these types is registered or given an id here, whereas Minecraft registers each
     * particle type under its name.
     */
    public static final SimpleParticleType SMOKE = new SimpleParticleType();
    public static final SimpleParticleType BUBBLE = new SimpleParticleType();

    public static final SimpleParticleType ANGRY_VILLAGER = new SimpleParticleType();
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>(false);
    public static final SimpleParticleType CLOUD = new SimpleParticleType();
    public static final SimpleParticleType COMPOSTER = new SimpleParticleType();
    public static final SimpleParticleType CRIT = new SimpleParticleType();
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType();
    public static final SimpleParticleType ENTITY_EFFECT = new SimpleParticleType();
    public static final SimpleParticleType ENCHANT = new SimpleParticleType();
    public static final SimpleParticleType END_ROD = new SimpleParticleType();
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType();
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType();
    public static final SimpleParticleType FLAME = new SimpleParticleType();
    public static final SimpleParticleType GLOW = new SimpleParticleType();
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType();
    public static final SimpleParticleType HEART = new SimpleParticleType();
    public static final SimpleParticleType ITEM_SNOWBALL = new SimpleParticleType();
    public static final SimpleParticleType LAVA = new SimpleParticleType();
    public static final SimpleParticleType NOTE = new SimpleParticleType();
    public static final SimpleParticleType POOF = new SimpleParticleType();
    public static final SimpleParticleType PORTAL = new SimpleParticleType();
    public static final SimpleParticleType REVERSE_PORTAL = new SimpleParticleType();
    public static final SimpleParticleType SNOWFLAKE = new SimpleParticleType();
    public static final SimpleParticleType SOUL_FIRE_FLAME = new SimpleParticleType();
    public static final SimpleParticleType SWEEP_ATTACK = new SimpleParticleType();
    public static final SimpleParticleType TOTEM_OF_UNDYING = new SimpleParticleType();
    public static final SimpleParticleType WHITE_ASH = new SimpleParticleType();
    public static final SimpleParticleType WHITE_SMOKE = new SimpleParticleType();

    private ParticleTypes() {
    }
}
