// Stand-in for Minecraft's MobEffectInstance (host API, plain; not the real game).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An effect with its remaining duration (ticks) and amplifier. */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean visible;
    /** A weaker but longer instance that takes over when this one runs out. */
    private MobEffectInstance hiddenEffect;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    /** Ambient only changes how the effect is shown; a visible effect gives off particles. */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.visible = visible;
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    /** A copy with the same effect, time left and amplifier. */
    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, false, other.visible);
    }

    public boolean isVisible() {
        return visible;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean is(Holder<MobEffect> other) {
        return effect.equals(other) || effect.value() == other.value();
    }

    /**
     * Takes in another instance of the effect, as the game does: a stronger one replaces this (this
     * kept hidden under it if it lasts longer), a longer one of the same strength extends it, a
     * longer weaker one is kept hidden; true when this one changed.
     */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            if (other.duration != -1 && (duration == -1 || other.duration < duration)) {
                MobEffectInstance old = hiddenEffect;
                hiddenEffect = new MobEffectInstance(this);
                hiddenEffect.hiddenEffect = old;
            }
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (duration != -1 && (other.duration == -1 || duration < other.duration)) {
            if (other.amplifier == amplifier) {
                duration = other.duration;
                changed = true;
            } else if (hiddenEffect == null) {
                hiddenEffect = new MobEffectInstance(other);
            } else {
                hiddenEffect.update(other);
            }
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        return changed;
    }

    /** Counts down one tick (a hidden instance too); run out, a hidden instance takes over. False once the effect has ended. */
    public boolean tick() {
        if (hiddenEffect != null) hiddenEffect.tick();
        if (duration > 0) duration--;
        if (duration == 0 && hiddenEffect != null) {
            duration = hiddenEffect.duration;
            amplifier = hiddenEffect.amplifier;
            visible = hiddenEffect.visible;
            hiddenEffect = hiddenEffect.hiddenEffect;
        }
        return duration != 0;
    }

    /** A server tick: the effect acts when its rhythm says so (and may end itself), then counts down; {@code onDowngrade} runs when a hidden instance took over. */
    public boolean tickServer(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.LivingEntity entity, Runnable onDowngrade) {
        if (effect.value().shouldApplyEffectTickThisTick(duration == -1 ? entity.tickCount : duration, amplifier)
                && !effect.value().applyEffectTick(level, entity, amplifier)) return false;
        MobEffectInstance hidden = hiddenEffect;
        boolean lasts = tick();
        if (hiddenEffect != hidden) onDowngrade.run();
        return lasts;
    }
}
