// Stand-in for Minecraft's DamageSource (host API, plain; not the real game).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.is(tag);
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    public String getMsgId() {
        return type.value().msgId();
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }

    /**
     * {@code death.attack.<message id>}: with the one who dealt it, or else with the one the dying
     * owes it to ({@code .player}), or alone.
     */
    public net.minecraft.network.chat.Component getLocalizedDeathMessage(net.minecraft.world.entity.LivingEntity killed) {
        String key = "death.attack." + getMsgId();
        Entity attacker = causingEntity != null ? causingEntity : directEntity;
        // The game switches to a ".item" key when the causing living entity holds a custom-named
        // item, but this stub never does.
        if (attacker != null) return net.minecraft.network.chat.Component.translatable(key, killed.getDisplayName(), attacker.getDisplayName());
        // The game gives credit to killed.getKillCredit(), while this stub uses only the last mob
        // that hurt it.
        Entity credit = killed.getLastHurtByMob();
        return credit != null ? net.minecraft.network.chat.Component.translatable(key + ".player", killed.getDisplayName(), credit.getDisplayName())
                : net.minecraft.network.chat.Component.translatable(key, killed.getDisplayName());
    }
}
