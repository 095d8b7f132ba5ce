/*
 * Runs a consent-based boss duel in which players near a sleeping throne are pulled into a
 * separate realm dimension, asked to accept at an altar by paying one ice dragon blood, and fought
 * by Cryona and the Black Frost. Each Fight lives in the static FIGHTS map under an integer id
 * that fixes its arena's x position, and it moves through the states 0 (waiting), 1 (on), 2 (won),
 * 3 (over) and 4 (paused). begin calls the players, enter moves them into the arena, placeBosses
 * sets up the bosses, and ask shows the markers; the realm's tick then drives waitingTick, the
 * duel, win and waitingHome. Paused fights and the sleeping signs to put back are written to the
 * Restores saved data so they survive restarts, and register must run once to hook all the server
 * events and the command.
 */
package com.torritia.boss;

import com.torritia.IafMod;
import com.torritia.entity.EntityBlackFrostGuard;
import com.torritia.entity.EntityCryonaAsleep;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDreadMob;
import com.torritia.entity.EntityDreadQueen;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.entity.util.HomePosition;
import com.torritia.item.IafItemRegistry;
import com.torritia.message.MessageBossCard;
import com.torritia.network.IafNetwork;
import com.torritia.pixie.DuelTalk;
import com.torritia.vfx.Vfx;
import com.torritia.world.structure.DreadPieces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Cryona and the Black Frost, with a player's consent
 */
public final class ThroneFight {

    /**
     * Key of the dimension that holds every arena; tick runs fights only on the level with this
     * key, and the other hooks compare against it too.
     */
    public static final ResourceKey<Level> REALM = ResourceKey.create(Registries.DIMENSION, IafMod.id("frozen_throne"));

    /** arena altitude */
    public static final int FLOOR = 64;
    /** arena slice radius in blocks */
    public static final int RADIUS = 120;

    /** arenas sit apart on the x axis */
    private static final int SPACING = 3000;
    /** how near the sign a player has to be to be taken */
    private static final int TAKEN = 40;

    /** how far off centre the players stand */
    static final int COME_IN = 30;
    /** the altar, measured from the centre along z */
    static final int ALTAR_AT = 17;
    /** the way home, measured from the centre along z */
    private static final int HOME_AT = 41;
    private static final int BOSS_AT = -4;
    /** where Cryona stands, measured from the centre along z */
    private static final int FRAGMENT_AT = 7;
    /**
     * Radius of the circle the frost walks around Cryona's standing place while the fight waits;
     * prowlAt and prowl both pass it to the same Prowl.
     */
    private static final double PROWL_RADIUS = 23.0;

    /** How close to the altar counts as standing on it */
    private static final double ALTAR_REACH = 2.6;
    /**
     * Radius of the chunk ticket put at the arena centre in begin and taken off in release; both
     * calls must use this same value, or the removal would not match the ticket that was added.
     */
    private static final int ARENA_TICKET = 10;
    /**
     * Lifetime handed to Vfx for the altar and way-home markers; they are also removed explicitly
     * through fight.marks in accept and pause, so this only bounds how long they last if nothing
     * removes them.
     */
    private static final int MARKS = 24_000;

    /**
     * A refusal: the level and throne a player walked away from, which declined checks against.
     */
    private record Declined(ResourceKey<Level> home, BlockPos throne) {}

    /** by fight id */
    private static final Map<Integer, Fight> FIGHTS = new HashMap<>();

    /** players who've walked away; don't get asked again right away */
    private static final Map<java.util.UUID, Declined> DECLINED = new HashMap<>();

    /**
     * No instances; everything is static and shared across all fights.
     */
    private ThroneFight() {}

    /**
     * The state of one arena: who was called and where they came from, the boss UUIDs, and the
     * flags that decide what each realm tick does with it. waiting, entering and resumed sit
     * alongside state, and the code checks them together with it.
     */
    public static final class Fight {
        /*
         * state: 0 waiting for the players, 1 on, 2 won, 3 over, 4 paused
         */

        /** stable arena number; the arena centre is derived from it */
        final int id;
        /** the level the players came from */
        final ResourceKey<Level> home;
        /**
         * Not final, because the public moved can shift a running fight to a new throne position.
         */
        BlockPos throne;
        /** where the frost stands; optional */
        @Nullable BlockPos bed;
        /** the structure start chunk; optional */
        @Nullable Long citadel;
        /** where each player was standing when called */
        final Map<java.util.UUID, Vec3> returns = new HashMap<>();
        /** players in the fight */
        final Set<java.util.UUID> players = new HashSet<>();
        /**
         * Cryona's UUID in the realm; it stays null until placeBosses makes or finds her. A fight
         * with a null queen is never won by tick.
         */
        java.util.@Nullable UUID queen;
        /**
         * Black Frost's UUID; it is looked up again each tick with realm.getEntity, because the
         * entity may be unloaded or replaced.
         */
        java.util.@Nullable UUID frost;
        /**
         * Realm game time when the call was made; tick allows no win until more than 100 ticks
         * have passed since then.
         */
        long started;
        /**
         * 0 waiting for the players, 1 on, 2 won, 3 over and dropped on the next realm tick, 4
         * paused and hidden from fightOf.
         */
        int state;
        /**
         * Realm game time of the win; waitingHome sends everyone home once 1200 ticks have passed
         * since it.
         */
        long wonAt;
        /** the return beacon */
        Entity way;
        /** the duel has not been accepted yet */
        boolean waiting;
        /** still on the way in after the call: no asking, no acting */
        boolean entering;
        /** this call goes on with a paused fight */
        boolean resumed;
        /** the altar and way-home markers */
        final List<Entity> marks = new ArrayList<>();
        /** players standing at the altar */
        final Set<java.util.UUID> atAltar = new HashSet<>();
        /** players called in but not yet arrived in the arena */
        final Set<java.util.UUID> arriving = new HashSet<>();
        /** Black Frost's prowl while the fight waits */
        final Prowl prowl = new Prowl(40.0, 140.0);

        /**
         * Starts in state 0 with waiting, entering and resumed false; begin sets the flags itself,
         * and Restores.kept sets a loaded fight to paused.
         */
        Fight(int id, ResourceKey<Level> home, BlockPos throne, @Nullable BlockPos bed) {
            this.id = id;
            this.home = home;
            this.throne = throne;
            this.bed = bed;
        }

        /**
         * Arenas lie along the x axis at SPACING steps, so id 2 gives (6000, 64, 0). fightAt,
         * centerOf and stateAt reverse this by dividing x by SPACING.
         */
        public BlockPos center() {
            return new BlockPos(id * SPACING, FLOOR, 0);
        }

        /**
         * ALTAR_AT blocks towards +z from the centre, e.g. (6000, 64, 17) for id 2.
         */
        BlockPos altar() {
            return center().offset(0, 0, ALTAR_AT);
        }
    }

    /**
     * Hooks the command, the attack and damage events, the per-level tick, player joins and
     * shutdown. Every hook reads the same static FIGHTS map, so this must run only once.
     */
    public static void register() {
        registerDuelCommand();
        // Client-side attacks pass straight through, and server-side ones are answered by
        // BlackFrostFight.attacked.
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) ->
                level.isClientSide() ? net.minecraft.world.InteractionResult.PASS : BlackFrostFight.attacked(player, entity));
        // no fall damage where Black Frost's fight catches the fall
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !source.is(DamageTypeTags.IS_FALL) || !BlackFrostFight.fallsSafely(entity));
        // On the realm level each end-of-tick runs all fights. On every other level joinNear runs
        // once each 20 ticks, about once a second, and Restores.tick runs on every level so that
        // sleeping signs can be put back wherever their throne is.
        ServerTickEvents.END_LEVEL_TICK.register(level -> {
            if (level.dimension() == REALM) {
                tick(level);
            } else if (level.getGameTime() % 20L == 0L) {
                joinNear(level);
            }
            Restores.tick(level);
        });
        // A player who logs in inside the realm but belongs to no active (non-paused) fight is
        // sent home a moment later; with a null fight, sendHome uses the default teleport.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            if (player.level().dimension() != REALM || fightOf(player) != null) return;
            // a player logging in inside the realm without a fight is sent home
            Vfx.later(player.level(), 2, () -> sendHome(player, null));
        });
        // On shutdown, every fight that is waiting, on or paused is saved as kept, and its
        // sleeping signs are queued at the throne; won and over fights are dropped. FIGHTS itself
        // is not saved, so the map is cleared afterwards.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // a paused fight also has to survive a shutdown with the player online
            for (Fight fight : List.copyOf(FIGHTS.values())) {
                // States 0, 1 and 4 are the ones that can still go on; 2 and 3 need nothing
                // restored.
                if (fight.state <= 1 || fight.state == 4) {
                    Restores.keep(server, fight);
                    Restores.add(server, fight.home, fight.throne, fight.bed);
                }
            }
            // Safe to clear after the loop, because the loop works on a copy of the values.
            FIGHTS.clear();
        });
    }

    /**
     * True only for entities in the realm dimension; the arena lookups below depend on it.
     */
    public static boolean inRealm(Entity entity) {
        return entity.level().dimension() == REALM;
    }

    /** The fight a player is in; a paused one doesn't count */
    public static @Nullable Fight fightOf(Player player) {
        // Paused fights (state 4) are skipped, so a player whose fight is paused counts as free
        // and can be called again at that throne.
        for (Fight fight : FIGHTS.values()) {
            if (fight.state != 4 && fight.players.contains(player.getUUID())) return fight;
        }
        return null;
    }

    /**
     * Finds the arena from x alone: an entity at x = 5400 gives 5400 / 3000 = 1.8, which rounds to
     * id 2. So anything within half a spacing of an arena centre belongs to that arena. Outside
     * the realm the result is always null.
     */
    public static @Nullable Fight fightAt(Entity entity) {
        if (!inRealm(entity)) return null;
        int id = (int) Math.round(entity.getX() / SPACING);
        return FIGHTS.get(id);
    }

    /** the centre of the arena nearest this entity */
    public static Vec3 centerOf(Entity entity) {
        // The same rounding as fightAt, but it always returns a centre, even when no fight holds
        // that id.
        int id = (int) Math.round(entity.getX() / SPACING);
        return Vec3.atBottomCenterOf(new BlockPos(id * SPACING, FLOOR, 0));
    }

    /**
     * Everyone near the sign when she wakes is drawn into the realm;
     * the player who woke her is always drawn.
     */
    public static boolean begin(ServerLevel level, EntityCryonaAsleep sign,
                                @Nullable EntityBlackFrostGuard frostSign, @Nullable LivingEntity foe) {
        // Gets the realm level; a call made from inside the realm is refused as well, so arenas
        // never chain into each other.
        ServerLevel realm = level.getServer().getLevel(REALM);
        if (realm == null || level.dimension() == REALM) {
            IafMod.LOGGER.warn("Cryona's realm is not there ({}): she sleeps on", REALM.identifier());
            return false;
        }
        // The throne position identifies the fight: waitingFor, declined and Restores all match on
        // it.
        BlockPos throne = sign.throne();
        List<ServerPlayer> taken = new ArrayList<>();
        // Takes every living player who is not a spectator and not in creative, is within 40
        // blocks of the sign (compared as squared distance), is in no active fight, and has not
        // declined this throne.
        for (ServerPlayer player : level.players()) {
            if (player.isAlive() && !player.isSpectator() && !player.isCreative()
                    && player.distanceToSqr(sign) < 40.0 * 40.0
                    && fightOf(player) == null && !declined(player, level.dimension(), throne)) {
                taken.add(player);
            }
        }
        // The waking player is added even if they declined, and their refusal is wiped; a creative
        // or spectator waker is also taken, since those filters apply only to the loop above.
        if (foe instanceof ServerPlayer player && !taken.contains(player) && fightOf(player) == null) {
            // the one who woke her is taken even after declining
            DECLINED.remove(player.getUUID());
            taken.add(player);
        }
        // With nobody to take, the signs stay and false tells the caller that nothing happened.
        if (taken.isEmpty()) {
            IafMod.LOGGER.debug("Cryona's call with no player to take");
            return false;
        }
        // a paused fight at the same throne goes on
        Fight fight = waitingFor(level.getServer(), level.dimension(), throne);
        boolean resume = fight != null;
        if (fight == null) {
            // A new id comes from the saved counter, so ids never repeat across restarts. The
            // frost's position is the guard sign's position if there is one, otherwise the bed
            // recorded on Cryona's sign.
            fight = new Fight(Restores.nextId(level.getServer()), level.dimension(), throne,
                    frostSign != null ? frostSign.blockPosition() : sign.bed());
            // Remembers the citadel's structure start as a packed chunk position; win hands it to
            // CastleWard.freeStart.
            StructureStart start = CastleWard.citadelAt(level, fight.throne);
            fight.citadel = start == null ? null : start.getChunkPos().pack();
        }
        // Resets the fight to waiting and entering. entering keeps tick and joinNear away from it
        // until placeBosses clears the flag.
        fight.state = 0;
        fight.waiting = true;
        fight.entering = true;
        fight.resumed = resume;
        fight.started = realm.getGameTime();
        // A resumed fight starts with an empty roster; only the players taken this time are in it.
        fight.players.clear();
        fight.returns.clear();
        fight.atAltar.clear();
        fight.arriving.clear();
        // Registers the fight under its id, replacing any earlier entry with that id.
        FIGHTS.put(fight.id, fight);
        level.playSound(null, sign.blockPosition(), net.minecraft.sounds.SoundEvents.WITHER_SPAWN,
                net.minecraft.sounds.SoundSource.HOSTILE, 2.0F, 0.6F);
        // Each taken player is marked and their current position is stored as their way back
        // before anyone moves.
        for (ServerPlayer player : taken) {
            call(level, fight, player);
        }
        // The sleeping signs leave the world; pause, lose or shutdown queue them to return through
        // Restores.
        sign.discard();
        if (frostSign != null) frostSign.discard();
        // keep the arena loaded while the fight runs
        realm.getChunkSource().addTicketWithRadius(TicketType.DRAGON, net.minecraft.world.level.ChunkPos.containing(fight.center()), ARENA_TICKET);
        // A new fight builds the whole arena; a resumed one only rebuilds the perches and puts the
        // altar back in its waiting form.
        if (!resume) {
            ThroneArena.build(realm, fight.center());
        } else {
            // the arena still stands; only the perches and the altar are restored
            ThroneArena.perches(realm, fight.center());
            ThroneArena.altar(realm, fight.center(), true);
        }
        // Effectively final copy so that the delayed lambda can capture it.
        Fight called = fight;
        // Players are moved in with a delay, after the call effects have played.
        Vfx.later(level, 40, () -> enter(level, realm, called));
        IafMod.LOGGER.info("Cryona's fight {} {}: {} player(s) taken from {}", fight.id,
                resume ? "goes on" : "begins", taken.size(), fight.throne);
        return true;
    }

    /** Draws one player into the fight and remembers where to send them back */
    private static void call(ServerLevel level, Fight fight, ServerPlayer player) {
        // Joining the roster and storing the return position happen together, so sendHome always
        // has a place for every called player.
        fight.players.add(player.getUUID());
        fight.returns.put(player.getUUID(), player.position());
        Vfx.rune(level, Vfx.ground(level, player.position()), 2.5F, 1, 0xFFB07CFF, 50, 4.0F, 0.0F);
        Vfx.beam(level, player.position(), 0.8F, 12.0F, 0xFFB07CFF, 50);
        player.sendSystemMessage(Component.translatable("iceandfire_fabric.throne.drawn")
                .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
    }

    /** After the call, the players are brought into the arena */
    private static void enter(ServerLevel from, ServerLevel realm, Fight fight) {
        // i counts only the players who actually arrive, so gaps left by missing players don't
        // space out the line.
        int i = 0;
        // iterate over a copy: players are removed along the way
        for (java.util.UUID id : List.copyOf(fight.players)) {
            // Looked up through the server's player list, because at this point the players are
            // still in their home level.
            ServerPlayer player = from.getServer().getPlayerList().getPlayer(id);
            // Players who logged off or died during the delay are dropped rather than moved.
            if (player == null || !player.isAlive()) {
                fight.players.remove(id);
                continue;
            }
            // The total is the roster size at this moment; it shrinks as earlier players are
            // dropped.
            arrive(realm, fight, player, i++, fight.players.size());
        }
        // If nobody came, the fight is paused right away so that it can be resumed at the same
        // throne; entering is cleared first so the pause is complete.
        if (fight.players.isEmpty()) {
            fight.entering = false;
            pause(realm, fight, List.of());
            return;
        }
        // The bosses are set up only after the players are in; attempt 0 starts the retry count.
        placeBosses(realm, fight, 0);
    }

    /** Puts one player at their place in the arena */
    private static void arrive(ServerLevel realm, Fight fight, ServerPlayer player, int i, int total) {
        BlockPos center = fight.center();
        double x = center.getX() + (i - (total - 1) / 2.0) * 2.5;
        // COME_IN blocks towards +z of the centre, on the far side of the altar from Cryona's
        // place.
        double z = center.getZ() + COME_IN;
        // A yaw of 180 faces the player towards -z, that is, towards the altar and Cryona.
        player.teleportTo(realm, x + 0.5, FLOOR, z + 0.5, Set.of(), 180.0F, 0.0F, false);
        Vfx.rune(realm, new Vec3(x + 0.5, FLOOR, z + 0.5), 2.5F, 1, 0xFFB07CFF, 40, -FLOOR + 60.0F, 0.0F);
    }

    /**
     * The bosses appear at their places and the players are asked, after the entrance words.
     * A paused fight comes back with the same two bosses if they can be found;
     * otherwise a new Cryona is made, beside the frost that waited if it is found.
     */
    private static void placeBosses(ServerLevel realm, Fight fight, int attempt) {
        // Stops a retry that was scheduled before the fight was paused or lost: only a waiting
        // fight in state 0 is set up.
        if (fight.state != 0) return;
        BlockPos center = fight.center();
        BlockPos at = center.offset(0, 0, FRAGMENT_AT);
        // Either UUID may resolve to null if the entity is not loaded yet.
        Entity queenNow = fight.queen == null ? null : realm.getEntity(fight.queen);
        Entity frostNow = fight.frost == null ? null : realm.getEntity(fight.frost);
        // Only a resumed fight searches the arena box, 140 blocks out horizontally and 80
        // vertically, for a living queen and a living Black Frost, adopting the first of each it
        // finds and storing their UUIDs.
        if (fight.resumed) {
            // not found by id: look for the pair left behind in the arena
            AABB arena = new AABB(Vec3.atCenterOf(center), Vec3.atCenterOf(center)).inflate(140, 80, 140);
            if (!(queenNow instanceof EntityDreadQueen)) {
                for (EntityDreadQueen q : realm.getEntitiesOfClass(EntityDreadQueen.class, arena, boss -> boss.isAlive())) {
                    queenNow = q;
                    fight.queen = q.getUUID();
                    break;
                }
            }
            if (!(frostNow instanceof EntityDragonBase)) {
                for (EntityDragonBase d : realm.getEntitiesOfClass(EntityDragonBase.class, arena, boss -> boss.isBlackFrost() && boss.isAlive())) {
                    frostNow = d;
                    fight.frost = d.getUUID();
                    break;
                }
            }
            IafMod.LOGGER.info("Cryona's fight {} goes on: Cryona {}, Black Frost {} (try {})", fight.id,
                    queenNow != null ? "found" : "not loaded yet", frostNow != null ? "found" : "not loaded yet", attempt);
        }
        // Cryona may not be loaded yet: try again shortly
        if (fight.resumed && fight.queen != null && !(queenNow instanceof EntityDreadQueen) && attempt < 15) {
            Vfx.later(realm, 10, () -> placeBosses(realm, fight, attempt + 1));
            return;
        }
        // A frost that waited and still stands is kept, with or without the Cryona who waited.
        EntityDragonBase frostKept = frostNow instanceof EntityDragonBase dragon
                && dragon.isAlive() && !dragon.isModelDead() ? dragon : null;
        // A living queen means the old pair goes on: both are stilled and put back in place
        // instead of being spawned.
        if (queenNow instanceof EntityDreadQueen queen && queen.isAlive()) {
            // the pair that waited: both still again
            still(realm, fight, queen, frostKept);
        } else {
            if (fight.resumed) {
                IafMod.LOGGER.warn("Cryona's fight {}: Cryona who waited was not found; a new one", fight.id);
                // Once a new Cryona is made, the fight no longer counts as resumed, so the
                // fresh-fight lines play and the boss card shows it as new.
                fight.resumed = false;
            }
            // The frost's starting point is its current point on the prowl circle around Cryona's
            // place.
            Vec3 prowl = prowlAt(fight);
            // Only a missing frost is made anew.
            EntityDragonBase frost = frostKept != null ? frostKept
                    : DreadPieces.dreadDragon(realm, realm.getRandom(), BlockPos.containing(prowl), 125, true);
            EntityDreadQueen queen = IafEntityRegistry.DREAD_QUEEN.create(realm, EntitySpawnReason.TRIGGERED);
            // If either boss can't be created, the fight is lost: players are sent home and the
            // signs are queued again.
            if (frost == null || queen == null) {
                lose(realm, fight);
                return;
            }
            // The frost is put on the arena floor at the prowl point, and its home is the arena
            // centre.
            frost.snapTo(prowl.x, FLOOR, prowl.z, 0, 0);
            frost.homePos = new HomePosition(center, realm);
            frost.hasHomePosition = true;
            // Only a newly made frost is added to the world; a kept one is already in it.
            if (frost != frostKept) realm.addFreshEntity(frost);
            queen.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
            // Finalised like a triggered spawn before she is added, then held without AI and
            // linked to her throne.
            queen.finalizeSpawn(realm, realm.getCurrentDifficultyAt(at), EntitySpawnReason.TRIGGERED, null);
            queen.setNoAi(true);
            queen.setThrone(fight.throne);
            realm.addFreshEntity(queen);
            fight.queen = queen.getUUID();
            fight.frost = frost.getUUID();
            // One prowl step with no player to face starts the frost moving on its circle.
            prowl(fight, frost, null);
        }
        // Clearing entering lets tick and joinNear act on this fight from now on; asking still
        // waits for the delayed ask.
        fight.waiting = true;
        fight.entering = false;
        Vec3 boss = Vec3.atBottomCenterOf(at);
        Vfx.rune(realm, Vfx.ground(realm, boss), 14.0F, 1, 0xFFB07CFF, 70, 1.5F, 0.0F);
        Vfx.beam(realm, boss, 3.0F, 40.0F, 0xFFB07CFF, 70);
        realm.playSound(null, at, SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 3.0F, 0.6F);
        // Her entry line comes shortly after she appears, and only if the queen can still be found
        // by that time.
        Vfx.later(realm, 20, () -> {
            if (fight.queen == null) return;
            Entity q = realm.getEntity(fight.queen);
            if (q instanceof EntityDreadQueen cryona) {
                CryonaVoice.say(realm, cryona, CryonaVoice.Line.ENTRY, true);
            }
        });
        // A resumed fight gives one short line before asking; a new one gives two lines and asks
        // later, so the lines end before the title shows.
        if (fight.resumed) {
            Vfx.later(realm, 50, () -> say(realm, fight, "iceandfire_fabric.throne.again", ChatFormatting.AQUA));
            Vfx.later(realm, 90, () -> ask(realm, fight));
        } else {
            Vfx.later(realm, 60, () -> say(realm, fight, "iceandfire_fabric.throne.fragment1", ChatFormatting.AQUA));
            Vfx.later(realm, 110, () -> say(realm, fight, "iceandfire_fabric.throne.fragment2", ChatFormatting.AQUA));
            Vfx.later(realm, 150, () -> ask(realm, fight));
        }
    }

    /**
     * Both bosses still: the queen stands at her place without AI, the frost goes
     * back to its prowl.
     */
    private static void still(ServerLevel realm, Fight fight, EntityDreadQueen queen, @Nullable EntityDragonBase frost) {
        // Cryona's standing place: FRAGMENT_AT blocks towards +z of the centre.
        BlockPos at = fight.center().offset(0, 0, FRAGMENT_AT);
        // She is taken off the frost first, because a passenger can't be teleported on her own.
        if (queen.isPassenger()) queen.stopRiding();
        if (frost != null) {
            // The frost's fight logic and target are cleared before it is put back on its prowl
            // circle.
            BlackFrostFight.of(frost).stop();
            frost.setTarget(null);
            Vec3 prowl = prowlAt(fight);
            frost.teleportTo(prowl.x, FLOOR, prowl.z);
            prowl(fight, frost, null);
        }
        // Her fight logic stops and her AI stays off; yaw, head and body are all set to 0 so she
        // faces +z towards the players.
        CryonaFight.of(queen).stop();
        queen.setNoAi(true);
        queen.setTarget(null);
        queen.teleportTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        queen.setYRot(0.0F);
        queen.yHeadRot = 0.0F;
        queen.yBodyRot = 0.0F;
    }

    /** Where the frost circles while waiting, around the place where Cryona stands */
    private static Vec3 prowlAt(Fight fight) {
        // Asks the shared Prowl for the current point on the PROWL_RADIUS circle around Cryona's
        // place at floor height, without moving the frost.
        return fight.prowl.at(Vec3.atBottomCenterOf(fight.center().offset(0, 0, FRAGMENT_AT)), 0.0F, PROWL_RADIUS, FLOOR);
    }

    /** One step of the frost's prowl around Cryona's place */
    private static void prowl(Fight fight, EntityDragonBase frost, @Nullable ServerPlayer player) {
        // Moves the frost one step along the circle; the player, when given, is passed on to the
        // Prowl.
        fight.prowl.step(frost, Vec3.atBottomCenterOf(fight.center().offset(0, 0, FRAGMENT_AT)), 0.0F, PROWL_RADIUS, FLOOR, player);
    }

    /**
     * Does nothing if the fight was paused, accepted or lost in the delay since placeBosses.
     * Otherwise it places the altar and way-home markers, which are stored in marks so accept and
     * pause can remove them, and shows the choice to every player.
     */
    private static void ask(ServerLevel realm, Fight fight) {
        if (!fight.waiting || fight.state != 0) return;
        BlockPos center = fight.center();
        Vec3 altar = Vec3.atBottomCenterOf(fight.altar());
        Vec3 home = Vfx.ground(realm, Vec3.atBottomCenterOf(center.offset(0, 0, HOME_AT)));
        fight.marks.add(Vfx.rune(realm, Vfx.ground(realm, altar), 2.6F, 1, 0xFFB07CFF, MARKS, 1.5F, 0.0F));
        fight.marks.add(Vfx.beam(realm, altar.add(-ALTAR_REACH, 0.0, 0.0), 0.5F, 9.0F, 0xFFB07CFF, MARKS));
        fight.marks.add(Vfx.beam(realm, altar.add(ALTAR_REACH, 0.0, 0.0), 0.5F, 9.0F, 0xFFB07CFF, MARKS));
        fight.marks.add(Vfx.rune(realm, home, 1.8F, 0, 0xFF8FE3FF, MARKS, -2.0F, 0.0F));
        fight.marks.add(Vfx.beam(realm, home, 0.8F, 14.0F, 0xFF8FE3FF, MARKS));
        for (ServerPlayer player : playersOf(realm, fight)) {
            player.sendSystemMessage(Component.translatable("iceandfire_fabric.throne.choose")
                    .withStyle(ChatFormatting.GRAY));
            // Title timing in ticks: fade in 10, stay 70, fade out 20.
            player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
            player.connection.send(new ClientboundSetTitleTextPacket(
                    Component.translatable("iceandfire_fabric.throne.title").withStyle(ChatFormatting.LIGHT_PURPLE)));
            player.connection.send(new ClientboundSetSubtitleTextPacket(
                    Component.translatable("iceandfire_fabric.throne.subtitle").withStyle(ChatFormatting.GRAY)));
        }
    }

    /**
     * Before the acceptance: the bosses wait, and players stepping onto the altar
     * or the way home are answered
     */
    private static void waitingTick(ServerLevel realm, Fight fight) {
        // The first living player in the roster, in the set's iteration order, is the one the
        // bosses face.
        ServerPlayer first = firstPlayer(realm, fight);
        // While waiting the frost keeps prowling, but a model-dead frost is left alone.
        if (fight.frost != null && realm.getEntity(fight.frost) instanceof EntityDragonBase frost && !frost.isModelDead()) {
            prowl(fight, frost, first);
        }
        if (fight.queen != null && realm.getEntity(fight.queen) instanceof EntityDreadQueen queen) {
            // AI is forced off every tick, so nothing else can wake her while the fight waits.
            queen.setNoAi(true);
            // she turns her head towards the first player, the body follows slower
            if (first != null) {
                // Yaw in Minecraft's convention, where 0 faces +z: a player straight towards +z
                // gives atan2(0, dz) = 0, and a player towards +x gives -90.
                float want = (float) Math.toDegrees(Math.atan2(-(first.getX() - queen.getX()), first.getZ() - queen.getZ()));
                // The head turns up to 8 degrees a tick and the body up to 3, so the body lags
                // behind the head.
                queen.yHeadRot = net.minecraft.util.Mth.approachDegrees(queen.yHeadRot, want, 8.0F);
                queen.yBodyRot = net.minecraft.util.Mth.approachDegrees(queen.yBodyRot, want, 3.0F);
            }
        }
        // still on the way in: nothing to answer yet
        if (fight.entering) return;
        Vec3 altar = Vec3.atBottomCenterOf(fight.altar());
        Vec3 home = Vec3.atBottomCenterOf(fight.center().offset(0, 0, HOME_AT));
        for (ServerPlayer player : playersOf(realm, fight)) {
            // horizontal distance, within a few blocks vertically
            boolean near = player.position().subtract(altar).horizontalDistanceSqr() < ALTAR_REACH * ALTAR_REACH
                    && Math.abs(player.getY() - altar.y) < 3.0;
            // Set.add is true only on the step onto the altar, so the card opens once per visit;
            // stepping off removes the player again so the next visit reopens it.
            if (near && fight.atAltar.add(player.getUUID())) {
                openAltar(player);
            } else if (!near) {
                fight.atAltar.remove(player.getUUID());
            }
            // standing on the way home leaves the fight
            if (player.position().subtract(home).horizontalDistanceSqr() < 1.8 * 1.8
                    && Math.abs(player.getY() - home.y) < 3.0) {
                leave(realm, fight, player);
            }
        }
        // still waiting: remind the players every half minute
        if (fight.state == 0 && realm.getGameTime() % 600L == 300L) {
            for (ServerPlayer player : playersOf(realm, fight)) {
                player.sendOverlayMessage(Component.translatable("iceandfire_fabric.throne.subtitle")
                        .withStyle(ChatFormatting.LIGHT_PURPLE));
            }
        }
    }

    /** Shows the boss card to a player of a waiting fight */
    public static void openAltar(ServerPlayer player) {
        // Also reached through the altar command. Outside a waiting, unaccepted fight in the realm
        // it only shows the quiet message.
        Fight fight = fightOf(player);
        if (fight == null || !fight.waiting || fight.state != 0 || !(player.level() instanceof ServerLevel realm) || realm.dimension() != REALM) {
            player.sendOverlayMessage(Component.translatable("iceandfire_fabric.throne.altar_quiet").withStyle(ChatFormatting.GRAY));
            return;
        }
        Entity frostNow = fight.frost == null ? null : realm.getEntity(fight.frost);
        Entity queenNow = fight.queen == null ? null : realm.getEntity(fight.queen);
        // A boss that is missing, dead or model-dead is sent as id -1 with zero health, so the
        // card can show it as absent.
        EntityDragonBase frost = frostNow instanceof EntityDragonBase dragon && dragon.isAlive() && !dragon.isModelDead() ? dragon : null;
        EntityDreadQueen queen = queenNow instanceof EntityDreadQueen cryona && cryona.isAlive() ? cryona : null;
        // The card carries both bosses' health, Cryona's shield, the player's blood count,
        // creative mode and whether the fight is resumed; accept later checks the actual blood.
        IafNetwork.sendToPlayer(new MessageBossCard(
                frost == null ? -1 : frost.getId(), queen == null ? -1 : queen.getId(),
                frost == null ? 0.0F : frost.getHealth(), frost == null ? 0.0F : frost.getMaxHealth(),
                queen == null ? 0.0F : queen.getHealth(), queen == null ? 0.0F : queen.getMaxHealth(),
                queen == null ? 0.0F : queen.getShield(),
                1000.0F, bloodOf(player), player.isCreative(), fight.resumed), player);
        realm.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.0F, 0.8F);
    }

    /** Ice dragon blood in the inventory */
    private static int bloodOf(ServerPlayer player) {
        // Adds up every stack of ice dragon blood across all inventory slots.
        int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(IafItemRegistry.ICE_DRAGON_BLOOD)) count += stack.getCount();
        }
        return count;
    }

    /** Takes one ice dragon blood; creative players pay nothing */
    private static boolean offerBlood(ServerPlayer player) {
        // Creative players pass for free; anyone else pays one item from the first stack of blood
        // found, in slot order.
        if (player.isCreative()) return true;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(IafItemRegistry.ICE_DRAGON_BLOOD)) {
                stack.shrink(1);
                return true;
            }
        }
        return false;
    }

    /** The duel is accepted for everyone in the fight; the bosses wake */
    public static void accept(ServerLevel realm, Fight fight, ServerPlayer by) {
        // Accepting is ignored unless the fight is waiting, in state 0 and no longer entering, so
        // a repeated command or a late click changes nothing.
        if (!fight.waiting || fight.state != 0 || fight.entering) return;
        // The payment comes before any state change, so a failed payment leaves the fight waiting.
        if (!offerBlood(by)) {
            by.sendSystemMessage(Component.translatable("iceandfire_fabric.throne.need_blood")
                    .withStyle(ChatFormatting.RED));
            by.sendOverlayMessage(Component.translatable("iceandfire_fabric.throne.need_blood")
                    .withStyle(ChatFormatting.RED));
            realm.playSound(null, by.blockPosition(), net.minecraft.sounds.SoundEvents.VAULT_INSERT_ITEM_FAIL,
                    net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);
            return;
        }
        // From here the fight is on: waiting is false, so leaving is closed, foesNear returns the
        // roster and tick runs the boss fights.
        fight.waiting = false;
        fight.state = 1;
        // The altar turns to its used form and the markers go, so the altar checks and the card
        // stop.
        ThroneArena.altar(realm, fight.center(), false);
        for (Entity entity : fight.marks) Vfx.remove(entity);
        fight.marks.clear();
        fight.atAltar.clear();
        Vfx.beam(realm, Vec3.atBottomCenterOf(fight.altar()).add(0.0, 1.0, 0.0), 1.0F, 12.0F, 0xFF8FE3FF, 30);
        realm.playSound(null, fight.altar(), SoundEvents.TRIAL_SPAWNER_OMINOUS_ACTIVATE,
                SoundSource.HOSTILE, 2.0F, 0.8F);
        // A resumed fight gets its own opening line instead of the intro.
        say(realm, fight, fight.resumed ? "iceandfire_fabric.throne.resumed" : "iceandfire_fabric.throne.intro",
                ChatFormatting.AQUA);
        for (ServerPlayer player : playersOf(realm, fight)) {
            DuelTalk.say(player, DuelTalk.Moment.BEGIN);
        }
        for (ServerPlayer player : playersOf(realm, fight)) {
            player.sendSystemMessage(Component.translatable("iceandfire_fabric.throne.blood_given", by.getDisplayName())
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        // everyone back to the starting line
        BlockPos center = fight.center();
        int i = 0;
        List<ServerPlayer> players = playersOf(realm, fight);
        for (ServerPlayer player : players) {
            double x = center.getX() + (i - (players.size() - 1) / 2.0) * 2.5;
            player.teleportTo(realm, x + 0.5, FLOOR, center.getZ() + COME_IN + 0.5, Set.of(), 180.0F, 0.0F, false);
            i++;
        }
        // The first living player becomes the first target of both bosses.
        ServerPlayer first = firstPlayer(realm, fight);
        // Cryona mounts the frost
        if (fight.frost != null && realm.getEntity(fight.frost) instanceof EntityDragonBase blackFrost && !blackFrost.isModelDead()
                && fight.queen != null && realm.getEntity(fight.queen) instanceof EntityDreadQueen rider
                && rider.getPhase() != 3 && !rider.isPassenger()) {
            Vfx.beam(realm, rider.position(), 1.2F, 10.0F, 0xFFB07CFF, 20);
            rider.startRiding(blackFrost, true, true);
            realm.playSound(null, blackFrost.blockPosition(), SoundEvents.ENDER_DRAGON_FLAP,
                    SoundSource.HOSTILE, 2.0F, 0.7F);
        }
        // The frost's AI comes back on, its command and sitting pose are cleared, fightLed is
        // turned off, and it targets the first player and roars.
        if (fight.frost != null && realm.getEntity(fight.frost) instanceof EntityDragonBase blackFrost && !blackFrost.isModelDead()) {
            blackFrost.fightLed = false;
            blackFrost.setNoAi(false);
            blackFrost.setCommand(0);
            blackFrost.setInSittingPose(false);
            if (first != null) blackFrost.setTarget(first);
            blackFrost.roar();
        }
        // Cryona's AI comes back on too; her fight logic is ticked by the realm tick from now on.
        if (fight.queen != null && realm.getEntity(fight.queen) instanceof EntityDreadQueen cryona) {
            cryona.setNoAi(false);
            if (first != null) cryona.setTarget(first);
            CryonaVoice.say(realm, cryona, CryonaVoice.Line.WAKE, true);
        }
        Vfx.wave(realm, Vec3.atBottomCenterOf(center.offset(0, 0, FRAGMENT_AT)), 24.0F, 0xFFB07CFF, 20);
        IafMod.LOGGER.info("Cryona's fight {} {}: the duel accepted by {}", fight.id,
                fight.resumed ? "goes on" : "starts", by.getName().getString());
    }

    /** Leaving is only possible before the duel is accepted */
    public static void leave(ServerLevel realm, Fight fight, ServerPlayer player) {
        // Once the duel is accepted nobody can leave; before that it works for a waiting fight,
        // paused or not.
        if (!fight.waiting) return;
        fight.players.remove(player.getUUID());
        fight.atAltar.remove(player.getUUID());
        player.sendSystemMessage(Component.translatable("iceandfire_fabric.throne.left")
                .withStyle(ChatFormatting.GRAY));
        // remembered for this throne only
        DECLINED.put(player.getUUID(), new Declined(fight.home, fight.throne));
        sendHome(player, fight);
        // If the last player walks out, the fight pauses so that it can go on later.
        if (fight.players.isEmpty()) pause(realm, fight, List.of());
    }

    /** A player who left isn't asked again while staying near that throne */
    public static boolean declined(Player player, ResourceKey<Level> home, BlockPos throne) {
        // No record means the player never declined, or the record was already forgotten.
        Declined declined = DECLINED.get(player.getUUID());
        if (declined == null) return false;
        // moving away from the throne, or to another level, forgets the refusal
        if (declined.home() != player.level().dimension() || player.distanceToSqr(Vec3.atCenterOf(declined.throne())) > 56.0 * 56.0) {
            DECLINED.remove(player.getUUID());
            return false;
        }
        // It counts only for the same level and a throne within 16 blocks of the recorded one.
        return declined.home() == home && declined.throne().distSqr(throne) < 16.0 * 16.0;
    }

    /** Whether the boss is in a fight that has not been accepted yet */
    public static boolean waiting(Entity boss) {
        // True for a boss standing in an arena whose fight has not been accepted, including a
        // paused one.
        if (!inRealm(boss)) return false;
        Fight fight = fightAt(boss);
        return fight != null && fight.waiting;
    }

    /**
     * Registers /iceandfire duel accept, leave and altar, which pass the codes 1, 2 and 3 to duel.
     */
    public static void registerDuelCommand() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal("iceandfire")
                        .then(Commands.literal("duel")
                                .then(Commands.literal("accept").executes(context -> duel(context.getSource(), 1)))
                                .then(Commands.literal("leave").executes(context -> duel(context.getSource(), 2)))
                                .then(Commands.literal("altar").executes(context -> duel(context.getSource(), 3))))));
    }

    /**
     * Returns 1 when an action ran and 0 otherwise, as Brigadier expects.
     */
    private static int duel(net.minecraft.commands.CommandSourceStack source, int what) {
        if (!(source.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel realm)) return 0;
        Fight fight = fightOf(player);
        // Paused fights are invisible to fightOf, so the commands only reach a fight that is
        // waiting and not yet on, and only from inside the realm.
        if (fight == null || !fight.waiting || fight.state != 0 || !inRealm(player)) {
            source.sendFailure(net.minecraft.network.chat.Component.translatable("iceandfire_fabric.throne.no_duel"));
            return 0;
        }
        // Code 3 and anything else opens the altar card.
        switch (what) {
            case 1 -> accept(realm, fight, player);
            case 2 -> leave(realm, fight, player);
            default -> openAltar(player);
        }
        return 1;
    }

    /** The first living player of the fight in the realm */
    private static @Nullable ServerPlayer firstPlayer(ServerLevel realm, Fight fight) {
        // The order is the HashSet's iteration order, not the order in which players joined.
        for (java.util.UUID id : fight.players) {
            if (realm.getEntity(id) instanceof ServerPlayer player && player.isAlive()) return player;
        }
        return null;
    }

    /**
     * Resolves roster UUIDs in the realm only, and keeps only living players; players who are
     * elsewhere or dead are skipped.
     */
    public static List<ServerPlayer> playersOf(ServerLevel realm, Fight fight) {
        List<ServerPlayer> list = new ArrayList<>();
        for (java.util.UUID id : fight.players) {
            if (realm.getEntity(id) instanceof ServerPlayer player && player.isAlive()) list.add(player);
        }
        return list;
    }

    /**
     * Who this boss may chase. Outside a fight, any player nearby
     */
    public static List<ServerPlayer> foesNear(Entity boss) {
        // The fight lookup comes first because it already returns null outside the realm.
        Fight fight = fightAt(boss);
        if (!(boss.level() instanceof ServerLevel realm)) return List.of();
        // A boss outside any fight may chase any living, non-creative, non-spectator player within
        // 48 blocks.
        if (fight == null) {
            return realm.getPlayers(player -> player.isAlive() && !player.isCreative() && !player.isSpectator()
                    && player.distanceToSqr(boss) < 48.0 * 48.0);
        }
        // while they decide, the bosses chase nobody
        if (fight.waiting) return List.of();
        // In a running fight only the roster counts, again leaving out creative and spectator
        // players.
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer player : playersOf(realm, fight)) {
            if (!player.isCreative() && !player.isSpectator()) list.add(player);
        }
        return list;
    }

    /**
     * Runs every fight once per realm tick; the iterator is needed so that over fights can be
     * removed while looping.
     */
    private static void tick(ServerLevel realm) {
        Iterator<Fight> it = FIGHTS.values().iterator();
        while (it.hasNext()) {
            Fight fight = it.next();
            // State 3 fights are dropped here, one tick after waitingHome or lose ended them.
            if (fight.state == 3) {
                it.remove();
                continue;
            }
            // Paused fights and fights still entering get no tick work at all.
            if (fight.state == 4 || fight.entering) continue;
            Vec3 center = Vec3.atBottomCenterOf(fight.center());
            // Once a second, items in the arena are kept alive and made invulnerable.
            if (realm.getGameTime() % 20L == 0L) keepThings(realm, center);
            List<java.util.UUID> gone = new ArrayList<>();
            // Players who are no longer in the realm or are dead are taken off the roster, unless
            // they were called by joinNear and are still arriving; their realm music state is also
            // cleared.
            fight.players.removeIf(id -> {
                // players still on their way in are not dropped
                boolean out = !fight.arriving.contains(id) && !(realm.getEntity(id) instanceof ServerPlayer player && player.isAlive());
                if (out) {
                    gone.add(id);
                    ServerPlayer was = realm.getServer().getPlayerList().getPlayer(id);
                    if (was != null) Soundtracks.forget(was);
                }
                return out;
            });
            // If nobody is left before the win, the fight pauses. Items are kept first, because a
            // paused fight is skipped above and won't reach that call again.
            if (fight.players.isEmpty() && fight.state <= 1) {
                // everyone is gone before the fight was won: it waits for them
                keepThings(realm, center);
                pause(realm, fight, gone);
                continue;
            }
            // Anyone further than 120 blocks from the centre horizontally, or more than 8 blocks
            // below the floor, is put back 6 blocks inside the edge along the same direction: a
            // player at dx = 130, dz = 0 has angle 0 and lands at centre x + 114, one block above
            // the floor.
            for (ServerPlayer player : playersOf(realm, fight)) {
                double dx = player.getX() - center.x;
                double dz = player.getZ() - center.z;
                // keep players inside the arena
                if (dx * dx + dz * dz > 120.0 * 120.0 || player.getY() < FLOOR - 8) {
                    // back inside the edge, in the same direction from the centre
                    double angle = Math.atan2(dz, dx);
                    player.teleportTo(realm, center.x + Math.cos(angle) * (RADIUS - 6),
                            FLOOR + 1, center.z + Math.sin(angle) * (RADIUS - 6),
                            Set.of(), player.getYRot(), player.getXRot(), false);
                    player.sendOverlayMessage(Component.translatable("iceandfire_fabric.throne.edge")
                            .withStyle(ChatFormatting.AQUA));
                }
            }
            // Both bosses are looked up every tick; a null here simply means not loaded or gone.
            Entity queen = fight.queen == null ? null : realm.getEntity(fight.queen);
            Entity frost = fight.frost == null ? null : realm.getEntity(fight.frost);
            // Strayed bosses come back before music and fight logic use them.
            keepIn(realm, queen, center);
            keepIn(realm, frost, center);
            music(realm, fight, queen);
            // A waiting fight runs only the waiting logic and skips the win check.
            if (fight.waiting) {
                waitingTick(realm, fight);
                continue;
            }
            if (fight.state == 1) {
                // Cryona's fight logic runs only while she is alive.
                if (queen instanceof EntityDreadQueen cryona && cryona.isAlive()) {
                    CryonaFight.of(cryona).tick(realm);
                }
                if (frost instanceof EntityDragonBase dragon && dragon.isAlive() && !dragon.isModelDead()) {
                    BlackFrostFight.of(dragon).tickRealm(realm, center);
                } else if (frost instanceof EntityDragonBase dragon && dragon.isModelDead()) {
                    BlackFrostFight.of(dragon).release();
                }
            }
            // A boss that can't be found counts as down, as does a frost in its model-dead state.
            boolean queenDown = queen == null || !queen.isAlive();
            boolean frostDown = frost == null || !frost.isAlive() || frost instanceof EntityDragonBase d && d.isModelDead();
            // no win in the first five seconds after the call
            if (fight.state <= 1 && fight.queen != null && queenDown && frostDown && realm.getGameTime() - fight.started > 100L) {
                win(realm, fight);
            }
            // After the win, players are sent home from the centre beacon or after a minute.
            if (fight.state == 2) waitingHome(realm, fight, center);
        }
    }

    /** What the players should hear: Cryona's track while the duel is on, otherwise track 0 */
    private static void music(ServerLevel realm, Fight fight, @Nullable Entity queen) {
        // Track 0 is sent whenever the duel is not running, for example while waiting or after the
        // win.
        int track = 0;
        if (fight.state == 1 && !fight.waiting && queen instanceof EntityDreadQueen cryona && cryona.isAlive()) {
            track = CryonaFight.trackOf(cryona);
        }
        for (ServerPlayer player : playersOf(realm, fight)) {
            Soundtracks.hear(player, track, REALM);
        }
    }

    /**
     * Items lying in the arena never despawn and can't be destroyed.
     */
    private static void keepThings(ServerLevel realm, Vec3 center) {
        // Searches 140 blocks out horizontally and 60 vertically around the centre, the same box
        // that win uses for minions.
        for (net.minecraft.world.entity.item.ItemEntity item : realm.getEntitiesOfClass(
                net.minecraft.world.entity.item.ItemEntity.class, new AABB(center, center).inflate(140, 60, 140))) {
            item.setUnlimitedLifetime();
            if (!item.isPermanentlyInvulnerable()) item.setPermanentlyInvulnerable(true);
        }
    }

    /**
     * Everyone is gone before the fight was won. The bosses stay still in the arena,
     * the fight is saved, and the sleeping signs are restored at the throne.
     */
    private static void pause(ServerLevel realm, Fight fight, List<java.util.UUID> gone) {
        // Paused means state 4 and waiting: fightOf stops seeing it, tick skips it, and waitingFor
        // can find it at its throne.
        fight.state = 4;
        fight.waiting = true;
        fight.entering = false;
        fight.atAltar.clear();
        for (Entity entity : fight.marks) Vfx.remove(entity);
        fight.marks.clear();
        Entity queenNow = fight.queen == null ? null : realm.getEntity(fight.queen);
        Entity frostNow = fight.frost == null ? null : realm.getEntity(fight.frost);
        // Players who left get Cryona's lost line, from where she stands, only if she is loaded.
        for (java.util.UUID id : gone) {
            ServerPlayer player = realm.getServer().getPlayerList().getPlayer(id);
            if (player != null && queenNow != null) {
                CryonaVoice.sayTo(player, queenNow.position(), CryonaVoice.Line.LOST);
            }
        }
        // A living queen is stilled together with a frost that still stands; if she is not loaded,
        // her UUID is kept and placeBosses looks for her later.
        if (queenNow instanceof EntityDreadQueen queen && queen.isAlive()) {
            EntityDragonBase frost = frostNow instanceof EntityDragonBase dragon && dragon.isAlive() && !dragon.isModelDead() ? dragon : null;
            still(realm, fight, queen, frost);
        } else if (fight.queen != null && queenNow == null) {
            IafMod.LOGGER.debug("Cryona's fight {} waits with its two unloaded", fight.id);
        }
        // the minions go; Cryona stays
        Vec3 center = Vec3.atBottomCenterOf(fight.center());
        // Minions within 150 blocks horizontally and 90 vertically are removed without drops; the
        // queen is excluded because she is also a dread mob.
        for (EntityDreadMob minion : realm.getEntitiesOfClass(EntityDreadMob.class,
                new AABB(center, center).inflate(150, 90, 150), mob -> !(mob instanceof EntityDreadQueen))) {
            minion.discard();
        }
        for (java.util.UUID id : gone) {
            ServerPlayer player = realm.getServer().getPlayerList().getPlayer(id);
            if (player != null) {
                player.sendSystemMessage(Component.translatable("iceandfire_fabric.throne.paused")
                        .withStyle(ChatFormatting.GOLD));
            }
        }
        // The fight is saved as kept and the signs are queued at the throne, so that waking her
        // again resumes this fight.
        Restores.keep(realm.getServer(), fight);
        Restores.add(realm.getServer(), fight.home, fight.throne, fight.bed);
        ThroneArena.altar(realm, fight.center(), true);
        // The arena's chunks are unloaded from the ticket's hold until the fight resumes.
        release(realm, fight);
        IafMod.LOGGER.info("Cryona's fight {} waits for its players", fight.id);
    }

    /** A paused fight at this throne: from memory, otherwise from the saved data */
    private static @Nullable Fight waitingFor(MinecraftServer server, ResourceKey<Level> home, BlockPos throne) {
        // Matches on the level key and the throne position. Only if no paused fight in memory
        // matches is the saved data read, and that copy is not added to FIGHTS until begin puts it
        // there.
        for (Fight fight : FIGHTS.values()) {
            if (fight.state == 4 && fight.home == home && fight.throne.equals(throne)) return fight;
        }
        return Restores.kept(server, home, throne);
    }

    /** Players coming near the throne of a running fight are drawn in too */
    private static void joinNear(ServerLevel level) {
        // Called once a second for each non-realm level.
        ServerLevel realm = level.getServer().getLevel(REALM);
        if (realm == null) return;
        for (Fight fight : List.copyOf(FIGHTS.values())) {
            // Only fights that are waiting or on, no longer entering, and whose players came from
            // this level can take latecomers.
            if (fight.state > 1 || fight.entering || fight.home != level.dimension()) continue;
            for (ServerPlayer player : level.players()) {
                if (!player.isAlive() || player.isSpectator() || player.isCreative() || fightOf(player) != null) continue;
                // same distance as in begin
                if (player.distanceToSqr(Vec3.atCenterOf(fight.throne)) > 40.0 * 40.0) continue;
                if (declined(player, level.dimension(), fight.throne)) continue;
                // call adds the player to the roster at once; arriving shields them from the
                // roster sweep in tick until they are in the realm.
                call(level, fight, player);
                // kept in the fight until they arrive
                fight.arriving.add(player.getUUID());
                // After the delay the player is moved in only if they are still alive, still on
                // the roster, and the fight is not won or over.
                Vfx.later(level, 40, () -> {
                    fight.arriving.remove(player.getUUID());
                    if (!player.isAlive() || !fight.players.contains(player.getUUID())) return;
                    if (fight.state > 1) return;
                    // Placed as a line of one, so at the centre x and COME_IN from the centre.
                    arrive(realm, fight, player, 0, 1);
                    // Only a waiting fight repeats the choice message; one that is already on just
                    // takes them in.
                    if (fight.waiting) {
                        player.sendSystemMessage(Component.translatable("iceandfire_fabric.throne.choose")
                                .withStyle(ChatFormatting.GRAY));
                    }
                });
            }
        }
    }

    /** Brings a boss that strayed out of the arena back to its centre */
    private static void keepIn(ServerLevel realm, @Nullable Entity boss, Vec3 center) {
        // A passenger is skipped because it moves with its mount, so Cryona riding the frost is
        // never pulled off.
        if (boss == null || !boss.isAlive() || boss.isPassenger()) return;
        double dx = boss.getX() - center.x;
        double dz = boss.getZ() - center.z;
        // More than 132 blocks out horizontally, 70 above the floor or 10 below it sends the boss
        // to the centre, 12 blocks above the floor.
        if (dx * dx + dz * dz > 132.0 * 132.0 || boss.getY() > FLOOR + 70 || boss.getY() < FLOOR - 10) {
            boss.teleportTo(center.x, FLOOR + 12, center.z);
        }
    }

    private static void win(ServerLevel realm, Fight fight) {
        // State 2 stops the fight logic and the win check, and waitingHome starts sending players
        // back.
        fight.state = 2;
        fight.wonAt = realm.getGameTime();
        // a won fight is no longer restored
        Restores.forget(realm.getServer(), fight.id);
        Vec3 center = Vec3.atBottomCenterOf(fight.center());
        // The beacon at the centre is the way home; it is stored in way so waitingHome can remove
        // it.
        fight.way = Vfx.beam(realm, center, 1.8F, 30.0F, 0xFF8FE3FF, 1300);
        Vfx.rune(realm, center, 4.0F, 0, 0xFF8FE3FF, 1300, 1.2F, 0.0F);
        realm.playSound(null, BlockPos.containing(center), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                SoundSource.PLAYERS, 1.5F, 1.0F);
        say(realm, fight, "iceandfire_fabric.throne.won", ChatFormatting.GOLD);
        for (ServerPlayer player : playersOf(realm, fight)) {
            DuelTalk.say(player, DuelTalk.Moment.WON);
        }
        // The citadel's structure start is handed to CastleWard.freeStart, if one was recorded.
        if (fight.citadel != null) CastleWard.freeStart(realm.getServer(), fight.citadel);
        // the minions die with her
        for (EntityDreadMob minion : realm.getEntitiesOfClass(EntityDreadMob.class,
                new AABB(center, center).inflate(140, 60, 140), mob -> !(mob instanceof EntityDreadQueen))) {
            minion.kill(realm);
        }
        IafMod.LOGGER.info("Cryona's fight {} won", fight.id);
    }

    private static void waitingHome(ServerLevel realm, Fight fight, Vec3 center) {
        // After 1200 ticks (a minute) everyone is sent back; before that, only players who step
        // within 2.5 blocks of the centre.
        boolean late = realm.getGameTime() - fight.wonAt > 1200L;
        for (ServerPlayer player : playersOf(realm, fight)) {
            double dx = player.getX() - center.x;
            double dz = player.getZ() - center.z;
            if (late || dx * dx + dz * dz < 2.5 * 2.5) {
                fight.players.remove(player.getUUID());
                sendHome(player, fight);
            }
        }
        // With the roster empty, the beacon goes and the fight becomes over; the next tick removes
        // it from FIGHTS.
        if (fight.players.isEmpty()) {
            Vfx.remove(fight.way);
            fight.state = 3;
            release(realm, fight);
        }
    }

    /** Drops the arena's chunk ticket */
    private static void release(ServerLevel realm, Fight fight) {
        // Must match the ticket added in begin: same type, same centre chunk and same ARENA_TICKET
        // radius.
        realm.getChunkSource().removeTicketWithRadius(TicketType.DRAGON, net.minecraft.world.level.ChunkPos.containing(fight.center()), ARENA_TICKET);
    }

    /** The bosses could not be made: the fight ends and she sleeps again at the throne */
    private static void lose(ServerLevel realm, Fight fight) {
        // Ends the fight at once: players go home, the roster is emptied, and tick drops the fight
        // on its next pass.
        fight.state = 3;
        for (ServerPlayer player : playersOf(realm, fight)) {
            sendHome(player, fight);
        }
        fight.players.clear();
        Vec3 center = Vec3.atBottomCenterOf(fight.center());
        // Clears every queen, dread mob and dread-mounted dragon within 150 horizontally and 90
        // vertically, so a later fight in this arena starts empty.
        for (Entity entity : realm.getEntitiesOfClass(Entity.class, new AABB(center, center).inflate(150, 90, 150),
                e -> e instanceof EntityDreadQueen || e instanceof EntityDreadMob
                        || e instanceof EntityDragonBase d && d.dreadMount)) {
            entity.discard();
        }
        // The kept entry is forgotten but the signs are queued, so the throne can be woken again
        // as a new fight.
        Restores.forget(realm.getServer(), fight.id);
        Restores.add(realm.getServer(), fight.home, fight.throne, fight.bed);
        release(realm, fight);
        IafMod.LOGGER.info("Cryona's fight {} lost: she sleeps again at {}", fight.id, fight.throne);
    }

    /**
     * Clears the realm music first, then teleports.
     */
    private static void sendHome(ServerPlayer player, @Nullable Fight fight) {
        // the realm's music stops
        Soundtracks.forget(player);
        MinecraftServer server = player.level().getServer();
        // The stored return position is used only when the fight and that level are both known.
        Vec3 back = fight == null ? null : fight.returns.get(player.getUUID());
        ServerLevel home = fight == null ? null : server.getLevel(fight.home);
        if (back != null && home != null) {
            player.teleportTo(home, back.x, back.y, back.z, Set.of(), player.getYRot(), player.getXRot(), false);
        } else {
            // Without a stored return, as for a login without a fight, the player gets the default
            // teleport transition.
            player.teleport(TeleportTransition.createDefault(player, TeleportTransition.DO_NOTHING));
        }
    }

    /**
     * Sends a bold, coloured system message to every living player of the fight in the realm.
     */
    private static void say(ServerLevel realm, Fight fight, String key, ChatFormatting color) {
        for (ServerPlayer player : playersOf(realm, fight)) {
            player.sendSystemMessage(Component.translatable(key).withStyle(color, ChatFormatting.BOLD));
        }
    }

    /** Boss's line: to the fight's players, or outside a fight to players nearby */
    public static void tell(Entity boss, String key, ChatFormatting color) {
        // In a fight the line goes to its roster; outside one, to every player within 64 blocks of
        // the boss in the same level.
        Fight fight = fightAt(boss);
        if (!(boss.level() instanceof ServerLevel realm)) return;
        for (ServerPlayer player : fight == null
                ? realm.getPlayers(p -> p.distanceToSqr(boss) < 64.0 * 64.0)
                : playersOf(realm, fight)) {
            player.sendOverlayMessage(Component.translatable(key).withStyle(color, ChatFormatting.BOLD));
        }
    }

    // ---- survival across restarts ----

    /**
     * Saved across restarts: sleeping signs waiting to be put back at their throne
     * once its chunks are loaded, and paused fights to go on with.
     */
    static final class Restores extends net.minecraft.world.level.saveddata.SavedData {

        /**
         * Stored in the overworld's data storage and encoded through a plain CompoundTag, using
         * the command-storage data fixer type.
         */
        private static final net.minecraft.world.level.saveddata.SavedDataType<Restores> TYPE =
                new net.minecraft.world.level.saveddata.SavedDataType<>(IafMod.stored("torritia_throne_fights"), Restores::new,
                        net.minecraft.nbt.CompoundTag.CODEC.xmap(Restores::new, data -> data.save(new net.minecraft.nbt.CompoundTag())),
                        net.minecraft.util.datafix.DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

        /**
         * Sleeping signs to put back, one tag per throne with Level, Throne and an optional Bed.
         */
        private final List<net.minecraft.nbt.CompoundTag> waiting = new ArrayList<>();
        /** paused fights, each with its own id */
        private final List<net.minecraft.nbt.CompoundTag> kept = new ArrayList<>();
        /**
         * The next fight id; it starts at 1 and only goes up, so ids are unique across restarts.
         */
        private int next = 1;

        private Restores() {
        }

        /**
         * Rebuilds the lists from the saved tag, skipping any entry that is not a compound.
         */
        private Restores(net.minecraft.nbt.CompoundTag tag) {
            next = tag.getIntOr("Next", 1);
            for (net.minecraft.nbt.Tag t : tag.getListOrEmpty("Waiting")) {
                if (t instanceof net.minecraft.nbt.CompoundTag c) waiting.add(c);
            }
            for (net.minecraft.nbt.Tag t : tag.getListOrEmpty("Kept")) {
                if (t instanceof net.minecraft.nbt.CompoundTag c) kept.add(c);
            }
        }

        /**
         * Writes the counter and both lists; the CODEC above calls this when saving.
         */
        private net.minecraft.nbt.CompoundTag save(net.minecraft.nbt.CompoundTag tag) {
            tag.putInt("Next", next);
            net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
            list.addAll(waiting);
            tag.put("Waiting", list);
            net.minecraft.nbt.ListTag duels = new net.minecraft.nbt.ListTag();
            duels.addAll(kept);
            tag.put("Kept", duels);
            return tag;
        }

        /**
         * The data is always read from the overworld, whichever level asks, so every level shares
         * one copy.
         */
        private static Restores get(MinecraftServer server) {
            return server.overworld().getDataStorage().computeIfAbsent(TYPE);
        }

        /**
         * Post-increment: the first call on new data returns 1 and leaves 2; setDirty makes sure
         * the counter is saved.
         */
        static int nextId(MinecraftServer server) {
            Restores data = get(server);
            int id = data.next++;
            data.setDirty();
            return id;
        }

        /**
         * One entry per level and throne: a second add for the same throne is ignored, even with a
         * different bed.
         */
        static void add(MinecraftServer server, ResourceKey<Level> home, BlockPos throne, @Nullable BlockPos bed) {
            Restores data = get(server);
            for (net.minecraft.nbt.CompoundTag tag : data.waiting) {
                if (tag.getLongOr("Throne", 0L) == throne.asLong() && home.identifier().toString().equals(tag.getStringOr("Level", ""))) return;
            }
            net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
            tag.putString("Level", home.identifier().toString());
            tag.putLong("Throne", throne.asLong());
            if (bed != null) tag.putLong("Bed", bed.asLong());
            data.waiting.add(tag);
            data.setDirty();
        }

        /** Saves a paused fight, replacing an earlier entry with the same id */
        static void keep(MinecraftServer server, Fight fight) {
            Restores data = get(server);
            // Any older entry with the same id is removed first, so a fight that pauses twice is
            // saved once.
            data.kept.removeIf(tag -> tag.getIntOr("Id", -1) == fight.id);
            net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
            tag.putInt("Id", fight.id);
            tag.putString("Level", fight.home.identifier().toString());
            tag.putLong("Throne", fight.throne.asLong());
            if (fight.bed != null) tag.putLong("Bed", fight.bed.asLong());
            if (fight.citadel != null) tag.putLong("Citadel", fight.citadel);
            // The boss UUIDs are stored as int arrays and read back in kept.
            if (fight.queen != null) tag.putIntArray("Queen", net.minecraft.core.UUIDUtil.uuidToIntArray(fight.queen));
            if (fight.frost != null) tag.putIntArray("Frost", net.minecraft.core.UUIDUtil.uuidToIntArray(fight.frost));
            data.kept.add(tag);
            data.setDirty();
        }

        /** A moved throne moves its saved entries too, otherwise they would wait for
         *  a chunk load at the old place */
        static void moved(MinecraftServer server, ResourceKey<Level> home, BlockPos from, BlockPos to, @Nullable BlockPos bed) {
            // Moves entries in both the waiting and the kept lists. A null bed removes the saved
            // bed, so the frost is not restored at its old place.
            Restores data = get(server);
            boolean changed = false;
            for (List<net.minecraft.nbt.CompoundTag> list : java.util.List.of(data.waiting, data.kept)) {
                for (net.minecraft.nbt.CompoundTag tag : list) {
                    if (tag.getLongOr("Throne", 0L) == from.asLong()
                            && home.identifier().toString().equals(tag.getStringOr("Level", ""))) {
                        tag.putLong("Throne", to.asLong());
                        if (bed != null) tag.putLong("Bed", bed.asLong());
                        else tag.remove("Bed");
                        changed = true;
                    }
                }
            }
            if (changed) data.setDirty();
        }

        /** the fight was won or lost; it is not kept any more */
        static void forget(MinecraftServer server, int id) {
            // Marks the data dirty only when an entry was actually removed.
            Restores data = get(server);
            if (data.kept.removeIf(tag -> tag.getIntOr("Id", -1) == id)) data.setDirty();
        }

        /** A saved paused fight at this throne, with its id and both bosses */
        static @Nullable Fight kept(MinecraftServer server, ResourceKey<Level> home, BlockPos throne) {
            // Builds a fresh Fight from the first saved entry at this level and throne; a missing
            // Id reads as 0.
            for (net.minecraft.nbt.CompoundTag tag : get(server).kept) {
                if (tag.getLongOr("Throne", 0L) != throne.asLong() || !home.identifier().toString().equals(tag.getStringOr("Level", ""))) continue;
                Fight fight = new Fight(tag.getIntOr("Id", 0), home, throne, tag.getLong("Bed").map(BlockPos::of).orElse(null));
                fight.citadel = tag.getLong("Citadel").orElse(null);
                fight.queen = tag.getIntArray("Queen").map(net.minecraft.core.UUIDUtil::uuidFromIntArray).orElse(null);
                fight.frost = tag.getIntArray("Frost").map(net.minecraft.core.UUIDUtil::uuidFromIntArray).orElse(null);
                // comes back paused until the players come back for it
                fight.state = 4;
                fight.waiting = true;
                return fight;
            }
            return null;
        }

        /** Every two seconds, puts the sleeping signs back at thrones whose chunks are loaded */
        static void tick(ServerLevel level) {
            // Runs once every 40 ticks and never in the realm, where no throne lives.
            if (level.getGameTime() % 40L != 0L || level.dimension() == ThroneFight.REALM) return;
            Restores data = get(level.getServer());
            if (data.waiting.isEmpty()) return;
            Iterator<net.minecraft.nbt.CompoundTag> it = data.waiting.iterator();
            while (it.hasNext()) {
                net.minecraft.nbt.CompoundTag tag = it.next();
                // Each level only handles entries saved for its own dimension.
                if (!level.dimension().identifier().toString().equals(tag.getStringOr("Level", ""))) continue;
                BlockPos throne = BlockPos.of(tag.getLongOr("Throne", 0L));
                BlockPos bed = tag.getLong("Bed").map(BlockPos::of).orElse(null);
                // chunks are not loaded for this; it waits until they are
                if (!level.isLoaded(throne) || bed != null && !level.isLoaded(bed)) continue;
                asleepAgain(level, throne, bed);
                // The entry is removed once the signs were put back, so they are placed only once.
                it.remove();
                data.setDirty();
            }
        }
    }

    /** The sleeping signs back at their places, unless Cryona's sign is already there */
    static void asleepAgain(ServerLevel level, BlockPos throne, @Nullable BlockPos bed) {
        // Nothing is placed if any sleeping Cryona is within 16 blocks of the throne. The frost
        // guard is made only when a bed is known and no guard is within 48 blocks.
        if (level.getEntitiesOfClass(EntityCryonaAsleep.class, new AABB(throne).inflate(16)).isEmpty()) {
            if (bed != null && level.getEntitiesOfClass(EntityBlackFrostGuard.class, new AABB(throne).inflate(48)).isEmpty()) {
                EntityBlackFrostGuard frost = EntityBlackFrostGuard.make(level, level.getRandom(), bed, 0.0F);
                if (frost != null) level.addFreshEntity(frost);
            }
            // Cryona's sign stands at the throne's block centre with a yaw of 180.
            EntityCryonaAsleep queen = EntityCryonaAsleep.make(level, throne, bed, throne.getX() + 0.5, throne.getY(), throne.getZ() + 0.5, 180.0F, EntitySpawnReason.TRIGGERED);
            if (queen != null) level.addFreshEntity(queen);
        }
    }

    /** A moved throne: running fights, refusals and saved entries follow it */
    public static void moved(MinecraftServer server, ResourceKey<Level> home, BlockPos from, BlockPos to, @Nullable BlockPos bed) {
        // Running and paused fights at the old throne take the new throne and bed.
        for (Fight fight : FIGHTS.values()) {
            if (fight.home == home && fight.throne.equals(from)) {
                fight.throne = to;
                fight.bed = bed;
            }
        }
        // Refusals of the old throne now point to the new one, so a player who declined stays
        // declined there.
        DECLINED.replaceAll((id, declined) -> declined.home() == home && declined.throne().equals(from)
                ? new Declined(home, to) : declined);
        // Saved entries move too, so they wait for chunk loads at the new place.
        Restores.moved(server, home, from, to, bed);
    }

    // ---- accessors ----

    public static int stateOf(Player player) {
        // -1 when the player is in no fight or only in a paused one, since fightOf skips paused
        // fights.
        Fight fight = fightOf(player);
        return fight == null ? -1 : fight.state;
    }

    /** the arena centre of the player's fight */
    public static @Nullable BlockPos arenaOf(Player player) {
        // Null under the same conditions as stateOf's -1.
        Fight fight = fightOf(player);
        return fight == null ? null : fight.center();
    }

    public static int stateAt(BlockPos arena) {
        // Finds the fight by the arena's x, like fightAt; -1 when no fight holds that id.
        Fight fight = FIGHTS.get((int) Math.round(arena.getX() / SPACING));
        return fight == null ? -1 : fight.state;
    }

    public static boolean resumedAt(BlockPos arena) {
        // False when no fight holds that id.
        Fight fight = FIGHTS.get((int) Math.round(arena.getX() / SPACING));
        return fight != null && fight.resumed;
    }

    // ---- helpers ----

    static Vec3 spot(RandomSource random, Vec3 center, double radius) {
        // The square root spreads points evenly over the disc area instead of bunching them at the
        // centre: a draw of 0.25 gives sqrt(0.25) = 0.5, half the radius.
        double angle = random.nextDouble() * Math.PI * 2.0;
        double distance = Math.sqrt(random.nextDouble()) * radius;
        return center.add(Math.cos(angle) * distance, 0.0, Math.sin(angle) * distance);
    }

    static BlockState ice(RandomSource random) {
        // One draw in four gives blue ice, the others packed ice.
        return (random.nextInt(4) == 0 ? Blocks.BLUE_ICE : Blocks.PACKED_ICE).defaultBlockState();
    }
}
