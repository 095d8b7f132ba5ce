package com.torritia.boss;

import com.torritia.IafMod;
import com.torritia.effect.IafEffects;
import com.torritia.entity.EntityDragonBase;
import com.torritia.item.ItemDreadQueenStaff;
import com.torritia.pixie.FairyVision;
import com.torritia.vfx.Vfx;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;

import org.jspecify.annotations.Nullable;

/**
 * Frost effects of boss dragons: freezing, slowing, the lingering frost wound and its bite.
 * Freezes and bites are throttled per entity.
 */
public final class BossCold {

    /** Ticks of freeze immunity added after a freeze ends. */
    private static final int FREE = 160;
    /** Longest hold of the black frost breath, in ticks. */
    private static final int BLACK_FROST_BREATH = 30;
    /** Ticks of freeze immunity after a black frost breath hold has ended. */
    private static final int BREATH_FREE = 40;
    /** Ticks of freeze immunity after a black frost breath hold on an ice-gifted entity. */
    private static final int GIFT_BREATH_FREE = 80;
    /**
     * Ticks an ice-gifted entity stays chilled. A second black frost blast within this many ticks
     * of the chill freezes it, and a later blast only chills it again.
     */
    private static final int CHILL_WINDOW = 30;

    /** Entities under the immunity window (game time at which it ends). */
    private static final Map<UUID, Long> FREE_UNTIL = new HashMap<>();
    /** Ice-gifted entities slowed instead of frozen — game time of the chill. */
    private static final Map<UUID, Long> CHILLED = new HashMap<>();

    /** Duration of the frost wound, in ticks. */
    public static final int WOUND_TICKS = 400;

    /** Share of the victim's max health bitten by the black frost breath. */
    public static final float BREATH_BITE = 0.15f;
    /**
     * Least ticks between two breath bites on one player.
     */
    private static final int BREATH_BITE_EVERY = 10;
    /** Wound expiry (game time) per player. */
    private static final Map<UUID, Long> WOUND = new HashMap<>();
    /** Game time of the last breath bite per player. */
    private static final Map<UUID, Long> BITTEN = new HashMap<>();

    /** Player whose totem check is running: healing is let through for them. */
    private static @Nullable UUID saving;

    /**
     * Game time of the last hurt animation per player: it plays at most
     * once every {@link #FLINCH_EVERY} ticks.
     */
    private static final Map<UUID, Long> FLINCHED = new HashMap<>();
    private static final int FLINCH_EVERY = 10;

    /**
     * Share of max health dealt by the breath to targets it does not bite.
     */
    private static final float GIFT_BREATH = 0.08f;
    /**
     * Great-breath counterpart of GIFT_BREATH, for targets the breath does not bite.
     */
    private static final float GIFT_GREAT_BREATH = 0.12f;
    /**
     * Must be present in the damage type registry: the lookup in breathOf throws otherwise.
     */
    public static final ResourceKey<DamageType> FROST_BREATH =
        ResourceKey.create(Registries.DAMAGE_TYPE, IafMod.id("frost_breath"));

    private static final int FROSTED = 100;

    /**
     * Share of max health bitten by a breath hit on a target the black frost bites.
     */
    private static final float BREATH_MELT = 0.10f;
    /**
     * Great-breath counterpart of BREATH_MELT.
     */
    private static final float GREAT_BREATH_MELT = 0.14f;

    /** Ice-gifted entities are held half as long. */
    private static int held(LivingEntity entity, int ticks) {
        // For example 61 ticks become 30, and 1 tick stays 1 rather than dropping to 0.
        return FairyVision.iceGift(entity) ? Math.max(1, ticks / 2) : ticks;
    }

    private BossCold() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Sweeps once every 20 ticks. Wound expiry is kept in overworld game time, the same
            // clock that bite and wounded read.
            if (server.getTickCount() % 20 != 0 || WOUND.isEmpty()) return;
            long now = server.overworld().getGameTime();
            var it = WOUND.entrySet().iterator();
            while (it.hasNext()) {
                var entry = it.next();
                ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
                // An offline, dead or expired player loses the entry, so logging out or dying ends
                // the wound at the next sweep.
                if (player == null || now >= entry.getValue() || !player.isAlive()) {
                    it.remove();
                    continue;
                }
                // Re-add the effect if it was removed while the wound lasts.
                if (!player.hasEffect(IafEffects.FROST_WOUND))
                    player.addEffect(new MobEffectInstance(IafEffects.FROST_WOUND,
                        (int) (entry.getValue() - now), 0, false, true, true));
            }
        });
        // Respawn washes the wound away.
        ServerPlayerEvents.AFTER_RESPAWN.register((old, player, alive) -> {
            // The bite and flinch throttles reset with the wound, so the first bite after respawn
            // is never held back.
            WOUND.remove(player.getUUID());
            BITTEN.remove(player.getUUID());
            FLINCHED.remove(player.getUUID());
        });
    }

    /**
     * A cure washes the bite's every trace -- the wound, the bite's
     * memory, the chill and the breath's immunity window.
     */
    public static void cure(LivingEntity entity) {
        WOUND.remove(entity.getUUID());
        BITTEN.remove(entity.getUUID());
        FREE_UNTIL.remove(entity.getUUID());
        CHILLED.remove(entity.getUUID());
        entity.removeEffect(IafEffects.FROST_WOUND);
    }

    /**
     * A breath hit: bites targets the black frost can bite, otherwise deals frost breath
     * damage; then the black frost freeze follows unless the target is warded.
     */
    public static void breathOf(ServerLevel level, LivingEntity entity, EntityDragonBase dragon, boolean great) {
        // Warded entities are not frozen.
        if (!IafEffects.warded(entity))
            entity.setTicksFrozen(Math.max(entity.getTicksFrozen(),
                entity.getTicksRequiredToFreeze() + 100));
        // The cast holds because bites requires a ServerPlayer. With 20 max health a great breath
        // takes 2.8 health and then holds the target for 15 ticks.
        if (bites(entity, dragon)) {
            bite(level, (ServerPlayer) entity, dragon,
                entity.getMaxHealth() * (great ? GREAT_BREATH_MELT : BREATH_MELT));
            if (!IafEffects.warded(entity)) blackFrostBreath(level, entity, dragon, 15);
            return;
        }
        // With 20 max health a great breath deals 2.4, or 1.44 when warded.
        float amount = entity.getMaxHealth() * (great ? GIFT_GREAT_BREATH : GIFT_BREATH);
        if (IafEffects.warded(entity)) {
            amount *= 0.60f;
            warded(level, entity);
        }
        entity.hurtServer(level, new DamageSource(level.registryAccess()
            .lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(FROST_BREATH), dragon, dragon), amount);
        // Ward is checked again after the hit, and warded targets get no hold.
        if (!IafEffects.warded(entity)) blackFrostBreath(level, entity, dragon, 15);
    }

    /** Whether the entity carries an unexpired frost wound (server side only). */
    public static boolean wounded(LivingEntity entity) {
        // Always false on the client, where the map holds nothing meaningful.
        if (WOUND.isEmpty() || entity.level() == null || entity.level().isClientSide()) return false;
        Long until = WOUND.get(entity.getUUID());
        return until != null && entity.level().getServer() != null
            && entity.level().getServer().overworld().getGameTime() < until;
    }

    /**
     * Healing a wounded entity is refused -- except while its totem
     * check is running.
     */
    public static boolean noHealing(LivingEntity entity) {
        // saving is set only while bite runs the totem check.
        return wounded(entity) && !entity.getUUID().equals(saving);
    }

    /** Only black frost dragons bite, and only targets that can be bitten. */
    public static boolean bites(LivingEntity target, @Nullable Entity boss) {
        return boss instanceof EntityDragonBase dragon
            && dragon.isBlackFrost() && bitable(target);
    }

    /** Whether the bite can reach this target. */
    public static boolean bitable(LivingEntity target) {
        // Only living survival or adventure players, not permanently invulnerable, who lack the
        // ice gift.
        return target instanceof ServerPlayer player
            && !player.isCreative() && !player.isSpectator() && player.isAlive()
            && !player.isPermanentlyInvulnerable()
            && !FairyVision.iceGift(player);   // ice-gifted players are spared
    }

    /**
     * Lays (or renews) the wound and takes the health directly: no
     * knockback, no armour or absorption.
     */
    public static void bite(ServerLevel level, ServerPlayer player, Entity boss, float damage) {
        long now = level.getServer().overworld().getGameTime();
        // Read before the put below, so the message shows only when no unexpired wound exists. A
        // renewed bite resets expiry to now + 400 rather than adding to it.
        boolean fresh = !wounded(player);
        WOUND.put(player.getUUID(), now + WOUND_TICKS);
        player.addEffect(new MobEffectInstance(IafEffects.FROST_WOUND,
            WOUND_TICKS, 0, false, true, true));
        if (fresh) player.sendOverlayMessage(Component.translatable(
            "iceandfire_fabric.boss.frost_wound").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));

        DamageSource source = BossLimits.doomSource(level, boss);
        // Health is set directly, so armour, absorption and invulnerability ticks play no part.
        // With health 20 and damage 3 it becomes 17.
        float health = player.getHealth() - damage;
        level.sendParticles(ParticleTypes.SNOWFLAKE, player.getX(),
            player.getY() + 1, player.getZ(), 12, 0.3, 0.5, 0.3, 0.02);
        if (health > 0) {
            player.setHealth(health);
            // Throttled hurt animation.
            Long flinched = FLINCHED.get(player.getUUID());
            // A recorded time ahead of now also lets the animation play, so a stale entry never
            // silences it.
            if (flinched == null || now - flinched >= FLINCH_EVERY || now < flinched) {
                FLINCHED.put(player.getUUID(), now);
                // Plays the hurt animation for viewers without dealing damage.
                level.broadcastDamageEvent(player, source);
            }
        } else {
            // The bite kills unless a totem saves; its healing is let through during the check.
            player.setHealth(0);
            // Lets the totem's own healing pass noHealing for this player. The finally block
            // clears it even if the check throws.
            saving = player.getUUID();
            boolean saved;
            try {
                saved = ((com.torritia.mixin.LivingEntityTotemInvoker) player)
                    .iceandfire_fabric$checkTotemDeathProtection(source);
            } finally { saving = null; }
            // A totem save keeps the wound that was just laid.
            if (saved) return;
            player.die(source);
        }
    }

    /** One bite every {@link #BREATH_BITE_EVERY} ticks per player. */
    private static void breathBite(ServerLevel level, ServerPlayer player, EntityDragonBase dragon) {
        // This throttle uses the level's own clock, not the overworld clock the wound uses.
        long now = level.getGameTime();
        Long last = BITTEN.get(player.getUUID());
        if (last != null && now - last < BREATH_BITE_EVERY && now >= last) return;
        BITTEN.put(player.getUUID(), now);
        // When desperate the share is 0.225: with 20 max health that is 4.5 per bite, at most
        // every 10 ticks.
        float share = BlackFrostFight.desperate(dragon) ? BREATH_BITE * 1.5f : BREATH_BITE;
        bite(level, player, dragon, player.getMaxHealth() * share);
    }

    /**
     * Freezes the entity unless it is warded or still within its immunity window.
     */
    public static void freeze(ServerLevel level, LivingEntity entity, int ticks) {
        // A ward wins before the immunity window is looked at.
        if (IafEffects.warded(entity)) { warded(level, entity); return; }
        long now = level.getGameTime();
        // Inside the immunity window no new freeze lands.
        Long free = FREE_UNTIL.get(entity.getUUID());
        if (free != null && now < free) return;
        ticks = held(entity, ticks);
        com.torritia.entity.props.FrozenProperties.setFrozenFor(entity, ticks);
        // Every landed freeze opens the immunity window behind it.
        freeAfter(level, entity, ticks);
    }

    /** Freezes the entity regardless of ward and immunity window. */
    public static void prison(ServerLevel level, LivingEntity entity, int ticks) {
        // A prison still opens an immunity window, which blocks later freeze calls.
        ticks = held(entity, ticks);
        com.torritia.entity.props.FrozenProperties.setFrozenFor(entity, ticks);
        freeAfter(level, entity, ticks);
    }

    private static void freeAfter(ServerLevel level, LivingEntity entity, int ticks) {
        long now = level.getGameTime();
        // For example now 1000 and 60 ticks give immunity until 1220.
        FREE_UNTIL.put(entity.getUUID(), now + ticks + (long) FREE);
        // Opportunistic sweep of expired windows.
        if (FREE_UNTIL.size() > 256) FREE_UNTIL.values().removeIf(t -> t < now);
    }

    /** Slowness without the freeze; skipped for warded entities. */
    public static void slow(LivingEntity entity, int ticks, int amplifier, Entity source) {
        if (!IafEffects.warded(entity))
            entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, ticks, amplifier), source);
    }

    /** Clears the freeze, the slowness and the frozen ticks. */
    public static void thaw(LivingEntity entity) {
        com.torritia.entity.props.FrozenProperties.thaw(entity);
        entity.removeEffect(MobEffects.SLOWNESS);
        // Also clears the frost meter that breathOf raised.
        entity.setTicksFrozen(0);
    }

    /**
     * The ice breath's icing. An empowered ice dragon encases the victim for three seconds;
     * a black frost dragon bites and holds briefly; a plain ice breath freezes for the given ticks.
     * Warded entities are not frozen.
     */
    public static void breathFreeze(LivingEntity entity, EntityDragonBase dragon, int ticks) {
        // Freezing and biting run only on the server.
        if (!(entity.level() instanceof ServerLevel level)) return;
        if (empowered(dragon)) {
            // The trapped stay trapped: the breath does not touch what is already held.
            if (com.torritia.entity.props.FrozenProperties.isFrozen(entity)) return;
            // Sixty ticks are the three seconds. prison skips the ward check, so warded victims
            // are encased too.
            prison(level, entity, 60);
            // A block of ice to match the hold: the victim stands in their own casket.
            Display.BlockDisplay shell = Vfx.shape(level,
                entity.position().subtract(0, 0.1, 0), Blocks.ICE.defaultBlockState(),
                entity.getBbWidth() + 0.6f, entity.getBbHeight() + 0.3f, 0f, 0f, true);
            // The shell goes when the hold ends.
            Vfx.later(level, held(entity, 60), () -> Vfx.remove(shell));
            return;
        }
        // The bite comes before the ward check, so a warded player is still bitten.
        if (bites(entity, dragon)) breathBite(level, (ServerPlayer) entity, dragon);
        if (IafEffects.warded(entity)) { warded(level, entity); return; }
        if (dragon.isBlackFrost()) {
            // The black frost hold never exceeds 30 ticks whatever the breath asks for.
            blackFrostBreath(level, entity, dragon, Math.min(ticks, BLACK_FROST_BREATH));
            return;
        }
        // A plain ice breath ignores the immunity window and opens none.
        com.torritia.entity.props.FrozenProperties.setFrozenFor(entity, ticks);
    }

    /**
     * The black frost's hold, followed by an immunity window. Ice-gifted entities are
     * only slowed by the first blast and held half as long by the next.
     */
    private static void blackFrostBreath(ServerLevel level, LivingEntity entity, EntityDragonBase dragon, int ticks) {
        long now = level.getGameTime();
        UUID id = entity.getUUID();
        Long free = FREE_UNTIL.get(id);
        if (free != null && now < free) return;   // still under the window
        boolean gift = FairyVision.iceGift(entity);
        if (gift) {
            Long chilled = CHILLED.get(id);
            // A chill older than CHILL_WINDOW no longer counts, so the blast chills afresh.
            if (chilled == null || now - chilled > CHILL_WINDOW) {
                CHILLED.put(id, now);
                entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, CHILL_WINDOW, 0), dragon);
                level.sendParticles(ParticleTypes.SNOWFLAKE, entity.getX(),
                    entity.getY() + 1, entity.getZ(), 8, 0.3, 0.5, 0.3, 0.02);
                return;
            }
            CHILLED.remove(id);   // second blast on the chilled: it lands
        }
        // For example 15 ticks give 7 for the ice-gifted.
        int held = gift ? Math.max(1, ticks / 2) : ticks;
        com.torritia.entity.props.FrozenProperties.setFrozenFor(entity, held);
        // For example now 1000 and a 15 tick hold give immunity until 1055. A gifted 7 tick hold
        // gives 1087.
        FREE_UNTIL.put(id, now + held + (gift ? (long) GIFT_BREATH_FREE : (long) BREATH_FREE));
    }

    /**
     * Cryona's weapon empowers an ice dragon's breath -- when its rider
     * or, for a tame dragon, its owner holds it.
     */
    public static boolean empowered(EntityDragonBase dragon) {
        // Black frost dragons are never empowered.
        if (!(dragon instanceof com.torritia.entity.EntityIceDragon)
            || dragon.isBlackFrost()) return false;
        if (ItemDreadQueenStaff.holdsCryonasWeapon(dragon.getRidingPlayer())) return true;
        return dragon.isTame() && dragon.getOwner() instanceof LivingEntity owner
            && ItemDreadQueenStaff.holdsCryonasWeapon(owner);
    }

    /** The black frost's breath damage: harder when the dragon is desperate. */
    public static float breathDamage(LivingEntity entity, EntityDragonBase dragon, float amount) {
        // For example 10 becomes 15 when desperate, and 9 when the target is also warded.
        if (dragon.isBlackFrost() && BlackFrostFight.desperate(dragon)) amount *= 1.5f;
        // Warded entities take sixty percent.
        return IafEffects.warded(entity) ? amount * 0.60f : amount;
    }

    private static void warded(ServerLevel level, LivingEntity entity) {
        // Only every fourth tick of the entity's life, so repeated calls do not flood particles.
        if (entity.tickCount % 4 == 0)
            level.sendParticles(ParticleTypes.GLOW, entity.getX(),
                entity.getY() + entity.getBbHeight() * 0.6, entity.getZ(), 3,
                entity.getBbWidth() * 0.4, entity.getBbHeight() * 0.3,
                entity.getBbWidth() * 0.4, 0.01);
    }
}
