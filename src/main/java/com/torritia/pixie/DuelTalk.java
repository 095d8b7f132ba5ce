/*
 * Has the player's exiled pixie comment on moments of a boss duel. moment passes the moment to
 * each foe near the boss through say, which checks the pixie's state and then two in-memory
 * cooldowns keyed by player UUID: SAID per moment and LAST across all moments. Urgent moments skip
 * LAST. forget drops both entries for one player.
 */
package com.torritia.pixie;

import com.torritia.boss.ThroneFight;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class DuelTalk {

    /**
     * Each moment carries its number of line variants, whether it is dangerous (passed to
     * ExiledPixies.say as 2 rather than 0), and whether it is urgent, which lets it through a
     * quiet setting and the general gap.
     */
    public enum Moment {
        BEGIN(1, false, false), BREATH(2, true, false), GREAT_BREATH(1, true, false),
        DIVE(1, true, false), STAMPEDE(1, true, false), PRISON(1, true, false), GRAB(1, true, false),
        STUNNED(2, false, false), PYLONS(1, false, false), PYLON_BROKEN(1, false, false),
        ZERO(1, true, true), SPENT(1, false, false), FALLS(1, false, true), DEAD(1, true, false),
        RAYS(1, true, false), RISES(1, false, true), SHIELD(1, false, false), BEAMS(1, true, false),
        RING(1, true, false),
        HURT(1, true, true), WON(1, false, true);
        final int lines; final boolean danger, urgent;
        Moment(int lines, boolean danger, boolean urgent) {
            this.lines = lines; this.danger = danger; this.urgent = urgent;
        }
        String key() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Game ticks before the same moment may be said again to the same player.
     */
    private static final int AGAIN = 1200;
    private static final Map<UUID, Long> LAST = new HashMap<>();
    private static final Map<UUID, Map<Moment, Long>> SAID = new HashMap<>();

    private DuelTalk() {
    }

    public static void moment(Entity boss, Moment moment) {
        List<ServerPlayer> players = ThroneFight.foesNear(boss);
        for (ServerPlayer player : players) {
            say(player, moment);
        }
    }

    public static void say(ServerPlayer player, Moment moment) {
        ExiledPixieData data = ExiledPixies.get(player);
        // Because && binds before ||, a quiet pixie (talk 0) still speaks urgent moments.
        if (data.stage != ExiledPixieData.FRIEND || !data.out
                || FairyVision.inMemory(player) || data.talk == 0 && !moment.urgent)
            return;
        if (ExiledPixies.living(player) == null)
            return;
        long now = player.level().getGameTime();
        UUID id = player.getUUID();
        Map<Moment, Long> said = SAID.computeIfAbsent(id, key -> new HashMap<>());
        // A missing or future timestamp counts as -99999, so the check passes; for example, now
        // 500 with nothing stored gives 100499, which is at least 1200.
        if (now - before(said.get(moment), now) < AGAIN)
            return;
        if (!moment.urgent && now - before(LAST.get(id), now) < gap(data))
            return;
        said.put(moment, now);
        LAST.put(id, now);
        // With more than one variant the key gains a suffix such as .0 or .1; single-line moments
        // use the bare key.
        int line = moment.lines > 1 ? player.getRandom().nextInt(moment.lines) : 0;
        ExiledPixies.say(player, Component.translatable(
                "exiled.iceandfire_fabric.duel." + moment.key() + (moment.lines > 1 ? "." + line : "")),
                moment.danger ? 2 : 0);
    }

    private static long before(Long at, long now) {
        return at == null || at > now ? -99999 : at;
    }

    private static long gap(ExiledPixieData data) {
        // Chatty pixies wait 120 ticks between non-urgent lines, all others 180.
        return data.talk >= 2 ? 120 : 180;
    }

    static void forget(UUID id) {
        LAST.remove(id);
        SAID.remove(id);
    }
}
