package com.torritia.pixie;

import com.torritia.entity.EntityCryonaAsleep;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDreadQueen;
import com.torritia.entity.EntityExiledPixie;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

/**
 * The exiled pixie's remarks: she notices the creatures near a player and now and then says a line
 * about one of them.
 *
 * Every kind of remark has its own cooldown per player, and the chance to speak is rolled against
 * how much there is to see and how talkative she is.
 */
public final class ExiledTalk {

    /** How far she can see what she cares about. */
    private static final double NOTICE = 24.0;
    /** A kind of line is said to a player at most once per this many ticks. */
    private static final long KIND_WAIT = 6000L;

    /** When each kind of line was last said, per player. */
    private static final Map<UUID, Map<String, Long>> SPOKEN = new HashMap<>();
    /** What each player could see last look: so that what is NEW gets more attention. */
    private static final Map<UUID, Set<String>> SEEN = new HashMap<>();
    /** The trip's timers: when the next trip line is due, per player, with the quest the timer was set for. */
    private record Trip(ExiledQuest quest, long due) {}

    private static final Map<UUID, Trip> TRIP = new HashMap<>();

    private ExiledTalk() {}

    /**
     * The three maps are static and keyed by player, so nothing leaves them unless this is called.
     */
    static void forget(UUID player) {
        SPOKEN.remove(player);
        SEEN.remove(player);
        TRIP.remove(player);
    }

    /** The kind of remark she would make about this entity, or null. */
    public static @Nullable String kind(LivingEntity entity) {
        // Players, the pixie herself, the Dread Queen and the sleeping Cryona never get a remark.
        if (entity instanceof Player || entity instanceof EntityExiledPixie || entity instanceof EntityDreadQueen
                || entity instanceof EntityCryonaAsleep)
            return null;
        if (entity instanceof EntityDragonBase dragon) {
            // Checked before the black-frost test, so a dead black-frost dragon still reads as a
            // skeleton.
            if (dragon.isModelDead()) return "dragon_skeleton";
            if (dragon.isBlackFrost()) return null;
            if (dragon.getDreadLook() == 1) return "bone_dragon";
        }
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        String name = id.getPath();
        // The mod's own mobs (myrmex/dread grouped by prefix), and vanilla mobs that have lines.
        if (id.getNamespace().equals("iceandfire_fabric")) {
            if (name.startsWith("myrmex")) return "myrmex";
            if (name.startsWith("dread_")) return "dread";
            return ExiledLines.OURS.contains(name) ? name : null;
        }
        // A name in OURS answers only under the mod's namespace; a vanilla mob also needs an entry
        // in SEES.
        return id.getNamespace().equals("minecraft") && ExiledLines.SEES.containsKey(name)
                && !ExiledLines.OURS.contains(name) ? name : null;
    }

    /** The kinds near a player, each scored by closeness and visibility. */
    public static Map<String, Double> near(ServerPlayer player) {
        Map<String, Double> seen = new HashMap<>();
        // The box reaches 12 blocks up and down, but the distance check below is the full 3D
        // distance.
        for (LivingEntity entity : player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(NOTICE, 12.0, NOTICE),
                e -> e.isAlive() && !e.isInvisible())) {
            String kind = kind(entity);
            double distance = entity.distanceTo(player);
            if (kind == null || distance > NOTICE) continue;
            // For example, 12 blocks away gives (1 - 0.5)² = 0.25; behind a wall that becomes
            // 0.0875.
            double weight = 1.0 - distance / NOTICE;
            weight *= weight;                               // close things dominate
            if (!player.hasLineOfSight(entity)) weight *= 0.35;   // a wall keeps the thought to itself
            // Her remarks on the player's own tamed pets are damped further, to 0.3 of the weight.
            if (entity instanceof OwnableEntity owned && owned.getOwner() == player) weight *= 0.3;
            seen.merge(kind, weight, Double::sum);          // every pair of eyes counts
        }
        // The weight saturates, it doesn't stack without end.
        seen.replaceAll((k, w) -> Math.min(w, 1.5));
        return seen;
    }

    /** Maybe says a line about something near the player; returns whether she called out. */
    public static boolean sight(ServerPlayer player, ExiledPixieData data, long now, boolean due) {
        UUID pid = player.getUUID();
        Map<String, Double> seen = near(player);
        // What she noticed last look: what is NEW is what she speaks of.
        Set<String> prev = SEEN.put(pid, new HashSet<>(seen.keySet()));
        Map<String, Long> said = SPOKEN.computeIfAbsent(pid, k -> new HashMap<>());
        Map<String, Double> open = new HashMap<>();
        double total = 0;
        for (Map.Entry<String, Double> e : seen.entrySet()) {
            // A kind never said defaults to -KIND_WAIT, so it passes even at now = 0.
            if (now - said.getOrDefault(e.getKey(), -KIND_WAIT) < KIND_WAIT) continue;
            double weight = e.getValue();
            if (prev != null && !prev.contains(e.getKey())) weight *= 2.0;   // the news
            open.put(e.getKey(), weight);
            total += weight;
        }
        if (total <= 0) return false;
        RandomSource random = player.getRandom();
        // When due, the chance is a flat 0.7 and talk is ignored; otherwise, at total 1.0 and
        // default talk it is 0.35 × 0.6 = 0.21.
        double chance = due ? 0.7 : Math.min(0.6, total * 0.35) * switch (data.talk) {
            case 0 -> 0.2;
            case 2 -> 1.0;
            default -> 0.6;
        };
        if (random.nextDouble() >= chance) return false;
        double r = random.nextDouble() * total;
        String chosen = null;
        // Weighted pick. Because total > 0, open is not empty and chosen is never null; if
        // rounding leaves r above zero, the last entry is used.
        for (Map.Entry<String, Double> e : open.entrySet()) {
            chosen = e.getKey();
            if ((r -= e.getValue()) <= 0) break;
        }
        // The cooldown starts only when a line is actually said, not when the roll fails.
        said.put(chosen, now);
        ExiledPixies.say(player, line(player, data, "sees." + chosen, ExiledLines.SEES.get(chosen)), 0);
        return true;
    }

    /** On the way to the current quest's goal, far from it, she now and then remarks on what the quest is about. */
    public static boolean trip(ServerPlayer player, ExiledPixieData data, long now) {
        ExiledQuest quest = data.current();
        // Only VILLAGE and CAKE have trip lines; any other quest clears the timer.
        String key = quest == ExiledQuest.VILLAGE ? "villager" : quest == ExiledQuest.CAKE ? "witch" : null;
        UUID pid = player.getUUID();
        if (key == null || data.target == null || (data.progress & 1) != 0
                || !data.targetLevel.equals(player.level().dimension().identifier().toString())) {
            TRIP.remove(pid);
            return false;
        }
        BlockPos goal = data.goal();
        double dx = goal.getX() + 0.5 - player.getX();
        double dz = goal.getZ() + 0.5 - player.getZ();
        // 576 is 24², measured horizontally only; near the goal no line is said, but the timer is
        // kept.
        if (dx * dx + dz * dz < 576.0) {
            return false;                   // already there — nothing to notice
        }
        Trip trip = TRIP.get(pid);
        if (trip == null || trip.quest() != quest) {
            // A first look, or a changed quest, only arms the timer for 300 to 599 ticks; nothing
            // is said yet.
            TRIP.put(pid, new Trip(quest, now + 300 + player.getRandom().nextInt(300)));
            return false;
        }
        if (now < trip.due()) return false;
        TRIP.put(pid, new Trip(quest, now + tripWait(data, player.getRandom())));
        ExiledPixies.say(player, line(player, data, "sees." + key, ExiledLines.SEES.get(key)), 0);
        return true;
    }

    /** How long until the next trip line: the more talkative she is, the sooner. */
    private static long tripWait(ExiledPixieData data, RandomSource random) {
        return switch (data.talk) {
            // Quiet: 3000 to 4199 ticks; chatty: 800 to 1199; otherwise 1300 to 1899.
            case 0 -> 3000 + random.nextInt(1200);
            case 2 -> 800 + random.nextInt(400);
            default -> 1300 + random.nextInt(600);
        };
    }

    /** The lines of the FRIENDS quest, spread out over a few seconds. */
    static void friends(ServerPlayer player, ExiledPixieData data) {
        // Said at 0, 110 and 220 ticks.
        ExiledPixies.say(player, line(player, data, "friends.sad", 4), 1);
        ExiledPixies.sayLater(player, 110, line(player, data, "friends.look", 4), 0);
        ExiledPixies.sayLater(player, 220, line(player, data, "friends.cake", 3), 1);
    }

    /** A bond line, a little later, only when she's out and alive. */
    public static void bonded(ServerPlayer player) {
        ExiledPixieData data = ExiledPixies.get(player);
        if (data.stage == 2 && data.out && ExiledPixies.living(player) != null) {
            ExiledPixies.sayLater(player, 50, line(player, data, "bond", 12), 0);
        }
    }

    /** The next unspoken line of a set (shuffled bag, no repeats),
     *  translated:   exiled.iceandfire_fabric.<kind>.<i> */
    public static Component line(ServerPlayer player, ExiledPixieData data, String kind, int count) {
        // count must be at least 1, since nextInt(0) throws. At 64 or more, every bit is in the
        // mask.
        long all = count >= 64 ? -1L : (1L << count) - 1;
        // Masking drops bits above count, so a set that shrinks does not count stale picks as
        // said.
        long kept = data.told.getOrDefault(kind, 0L) & all;
        if (kept == all) {
            kept = 0;           // every line has been said: she starts again, fresh bag
        }
        // For example, with count 4 and kept 0b0101, pick is 0 or 1, which maps to line 1 or line
        // 3.
        int pick = player.getRandom().nextInt(count - Long.bitCount(kept));
        int phrase = 0;
        for (int i = 0; i < count; i++) {
            if ((kept & (1L << i)) == 0 && pick-- == 0) {
                phrase = i;
                break;
            }
        }
        data.told.put(kind, kept | (1L << phrase));
        // Saved on every line, so the bag survives a restart.
        ExiledPixies.save(player, data);
        return Component.translatable("exiled.iceandfire_fabric." + kind + "." + phrase);
    }
}
