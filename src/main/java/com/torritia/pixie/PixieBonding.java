package com.torritia.pixie;

import com.torritia.IafMod;
import com.torritia.entity.EntityExiledPixie;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.inventory.PixieMenu;
import com.torritia.item.IafItemRegistry;
import com.torritia.message.MessagePixieBondSync;
import com.torritia.network.IafNetwork;
import com.torritia.util.EntityNbt;
import com.torritia.util.EntityUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** The pixie-progression lifecycle: attachment, bonding, summon / rest, feeding (dust + ability
 *  orbs), levelling, the gifts and combat layers, and the connection handling. The active pixie is
 *  a real, tamed, persistent {@link EntityPixie}; its identity + bond snapshot live here on the player. */
public final class PixieBonding {
    /** Bond state, saved on the player with a copy-on-death policy. */
    public static final AttachmentType<PixieBonds> BONDS = AttachmentRegistry.create(
            IafMod.stored("pixie_bonds"),
            builder -> builder.persistent(CompoundTag.CODEC.xmap(PixieBonds::fromTag, PixieBonds::toTag))
                    .copyOnDeath()
                    .initializer(PixieBonds::new));

    /** Damage a bonded pixie forwards to its owner once its shield is spent (the "share quota").
     *  The pixie is the direct source and the original attacker the causing entity. */
    public static final ResourceKey<DamageType> BOND_DAMAGE =
            ResourceKey.create(Registries.DAMAGE_TYPE, IafMod.id("pixie_bond"));

    /** The "near the owner" radius the gifts apply within. */
    private static final double NEAR = 32.0;
    /** Feeding progression: bond xp per pixie dust. */
    public static final int DUST_XP = 25;
    /** Player uuid to gameTime of the last damage taken: the shield holds after a hit, so the
     *  regeneration in {@link #tick} skips whoever was hit within the last 3 s. */
    private static final Map<UUID, Long> LAST_HIT = new HashMap<>();

    private PixieBonding() {}

    /** Registers the driver, death-credit, and connection-lifecycle hooks. */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(PixieBonding::tick);
        ServerLivingEntityEvents.AFTER_DEATH.register((victim, source) -> {
            Entity attacker = source.getEntity();
            // Only player kills of non-pixies count, and only while the active pixie is loaded
            // within NEAR of the killer.
            if (attacker instanceof ServerPlayer player && !(victim instanceof EntityPixie)) {
                EntityPixie pixie = activePixie(player);
                if (pixie != null && pixie.distanceTo(player) <= NEAR) {
                    PixieBonds bonds = get(player);
                    Integer level = bonds.active;
                    // The kill credits the active colour with half the victim's max health,
                    // clamped to 1..50. A 20-health victim gives 10 xp, a 1-health victim 1, and a
                    // 300-health victim 50. addXp ignores the credit if that colour isn't bonded.
                    addXp(player, level, Math.max(1, Math.min(50, (int) (victim.getMaxHealth() / 2f))));
                }
            }
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                rest(handler.player, true)); // dismiss out of world; keep `active`
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            PixieBonds bonds = get(handler.player);
            // Only a player whose stored active colour is 0 or more gets a pixie re-summoned on
            // join.
            if (bonds.active >= 0)
                summon(handler.player, bonds.active); // respawn the pixie (it's discarded on quit)
        });
    }

    /** Live, attachment-backed bond state for {@code player}. Mutate, then call {@link #save}. */
    public static PixieBonds get(ServerPlayer player) {
        return player.getAttachedOrCreate(BONDS);
    }

    private static void save(ServerPlayer player, PixieBonds bonds) {
        player.setAttached(BONDS, bonds);
    }

    /** Pushes the bond snapshot to the owning client. */
    public static void sync(ServerPlayer player) {
        IafNetwork.sendToPlayer(new MessagePixieBondSync(get(player).toTag()), player);
    }

    /** The player's active pixie if it's currently loaded and alive, else null. */
    public static EntityPixie activePixie(ServerPlayer player) {
        PixieBonds bonds = get(player);
        if (bonds.active < 0 || bonds.activeId == null) return null;
        // getEntity only looks in the player's current level, so a pixie left in another dimension
        // counts as not active.
        return player.level().getEntity(bonds.activeId) instanceof EntityPixie pixie && pixie.isAlive() ? pixie : null;
    }

    /** Bonds the colour's nearest eligible owned pixie, making it the player's active pixie at
     *  level 1 with a full shield. False if the colour is already bonded or there's no candidate
     *  within 16 blocks. */
    public static boolean bond(ServerPlayer player, int color) {
        PixieBonds bonds = get(player);
        PixieBonds.Bond bond = bonds.get(color);
        // A colour that is already bonded is refused before any search.
        if (bond.bonded) return false;
        EntityPixie best = null;
        // Candidates are alive, tamed, owned by the player, of this colour, not yet bonded, and
        // with negative oracleTicks, inside a box inflated by 16 blocks. The nearest one wins.
        for (EntityPixie pixie : player.level().getEntitiesOfClass(EntityPixie.class,
                player.getBoundingBox().inflate(16), p -> p.isAlive() && p.isTame() && p.isOwnedBy(player)
                        && p.getColor() == color && !p.isBonded() && p.oracleTicks < 0
                        && !(p instanceof EntityExiledPixie))) // exiled can't bond at all
            if (best == null || pixie.distanceTo(player) < best.distanceTo(player)) best = pixie;
        if (best == null) return false;
        rest(player, false); // one active pixie: retire the current one to standby
        // Re-read after rest so the changes below apply to the state rest stored.
        bonds = get(player); // rest saved an updated copy
        bond = bonds.get(color);
        bond.bonded = true;
        bond.level = 1;
        bond.xp = 0;
        bond.shield = bond.maxShield();
        bonds.active = color;
        bonds.activeId = best.getUUID();
        // A fresh token per bond, so any twin still holding the previous one loses a collision.
        bonds.token = player.getRandom().nextLong();
        best.setBonded(true);
        best.bondToken = bonds.token;
        best.standUp();
        best.setPersistenceRequired();
        save(player, bonds);
        player.sendSystemMessage(Component.translatable("iceandfire_fabric.pixie_bond.bonded", best.getDisplayName())
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        sparkle(player.level(), best, 20);
        sync(player);
        ExiledTalk.bonded(player);
        return true;
    }

    /** Brings the player's active pixie into the world next to them, materialising it from its
     *  stored snapshot (or, with no snapshot stored: a fresh pixie of the right colour). */
    public static boolean summon(ServerPlayer player, int color) {
        PixieBonds bonds = get(player);
        PixieBonds.Bond bond = bonds.get(color);
        if (!bond.bonded) return false;
        // Returns true without re-materialising when this colour is already out and loaded.
        if (bonds.active == color && activePixie(player) != null) return true; // already out
        // Retires any other active pixie first, so at most one of the player's pixies is in the
        // world.
        rest(player, false); // never two out
        bonds = get(player);
        bond = bonds.get(color);
        ServerLevel level = player.level();
        EntityPixie pixie = IafEntityRegistry.PIXIE.create(level, EntitySpawnReason.MOB_SUMMONED);
        // If creation fails, the previously active pixie has already been rested, so no colour is
        // active.
        if (pixie == null) return false;
        if (!bond.pixie.isEmpty()) {
            CompoundTag info = bond.pixie.copy();
            info.remove("UUID"); // a fresh materialisation gets a fresh uuid
            info.remove("Pos"); //  and is placed next to the owner below, not restored at the
            info.remove("Motion"); //  snapshot's position
            EntityNbt.load(pixie, info);
        }
        pixie.setColor(color);
        pixie.setTame(true, true); // identity OVERRIDES whatever the snapshot restored
        EntityUtil.setOwnerUUID(pixie, player.getUUID());
        pixie.standUp();
        bonds.token = player.getRandom().nextLong(); // new materialisation: stamp this one (so a
        pixie.setBonded(true);                       //  twin carrying the old token loses a collision)
        pixie.bondToken = bonds.token;
        pixie.setPersistenceRequired();
        double yaw = Math.toRadians(player.getYRot());
        // Placed 1.4 blocks behind the player (opposite the view direction) and half a block above
        // eye height.
        pixie.snapTo(player.getX() + Math.sin(yaw) * 1.4, player.getEyeY() + 0.5,
                player.getZ() - Math.cos(yaw) * 1.4, player.getYRot(), 0f);
        level.addFreshEntity(pixie);
        bonds.active = color;
        bonds.activeId = pixie.getUUID();
        save(player, bonds);
        sparkle(level, pixie, 15);
        sync(player);
        return true;
    }

    /** Returns the player's active pixie to standby: snapshot into the bond, remove from the world,
     *  and forget the active colour ({@code active = -1}); bonds themselves stay.
     *  {@code leaving} keeps the active colour and skips the sync: used on disconnect, so the pixie
     *  leaves the world but is restored on rejoin. */
    public static void rest(ServerPlayer player, boolean leaving) {
        PixieBonds bonds = get(player);
        if (bonds.active < 0) return;
        EntityPixie pixie = activePixie(player);
        if (pixie != null) {
            // The snapshot must be taken before discard so that summon can restore this pixie's
            // state later.
            bonds.get(bonds.active).pixie = EntityNbt.save(pixie);
            sparkle(player.level(), pixie, 10);
            pixie.discard();
        }
        // Rotated even when the pixie isn't loaded, so an unloaded copy that still carries the
        // previous token is treated as outdated once it comes back.
        bonds.token = player.getRandom().nextLong(); // any live twin carrying my old token is outdated
        bonds.activeId = null;
        // With leaving set, the active colour is kept, so the JOIN hook can re-summon it.
        if (!leaving) bonds.active = -1; // drop the bond; the saved snapshot preserves its progress
        save(player, bonds);
        if (!leaving) sync(player);
    }

    /** Opens the pixie menu (orbs + ability picker) for a bonded element. */
    public static void openMenu(ServerPlayer player, int color) {
        PixieBonds.Bond bond = get(player).get(color);
        if (!bond.bonded) return;
        Component title = Component.translatable("gui.iceandfire_fabric.pixie_menu",
                Component.translatable("pixie.iceandfire_fabric.element." + color));
        player.openMenu(new ExtendedMenuProvider<Integer>() {
            @Override
            public Integer getScreenOpeningData(ServerPlayer opener) {
                return color;
            }

            @Override
            public Component getDisplayName() {
                return title;
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player opener) {
                return new PixieMenu(id, inventory, color, orbContainer(player, color));
            }
        });
    }

    /** A live view of the bond's orbs for the menu slots; every change writes through and syncs, so
     *  shift-clicks/drops can't desync the authoritative copy. */
    private static SimpleContainer orbContainer(ServerPlayer player, int color) {
        PixieBonds.Bond bond = get(player).get(color);
        SimpleContainer orbs = new SimpleContainer(bond.orbs.length) {
            @Override
            public void setChanged() {
                super.setChanged();
                PixieBonds bonds = get(player);
                PixieBonds.Bond kept = bonds.get(color);
                // Copies in both directions, so the container and the bond never share an
                // ItemStack instance.
                for (int i = 0; i < kept.orbs.length; i++) kept.orbs[i] = getItem(i).copy();
                save(player, bonds);
                sync(player);
            }
        };
        // Slots are filled through getItems() rather than setItem, so filling them doesn't fire
        // setChanged, which would save and sync while the view is still being built.
        for (int i = 0; i < bond.orbs.length; i++) orbs.getItems().set(i, bond.orbs[i].copy());
        return orbs;
    }

    /** Whether {@code stack} is anything the feeding slot accepts (for the menu's slot predicate). */
    public static boolean canFeed(ItemStack stack) {
        return stack.is(IafItemRegistry.PIXIE_DUST) || PixieAbility.teachesAny(stack.getItem());
    }

    /** Feeds the player's stack from {@code slot} into the bond of {@code color} (the menu's slot
     *  machinery handles the transfer; we only consume). Dust → bond xp; orb of the bonded colour →
     *  taught + auto-selected if none; orb of another colour or a maxed bond → overlay hints. */
    public static void feed(ServerPlayer player, int color, Container slot) {
        ItemStack stack = slot.getItem(0);
        PixieBonds bonds = get(player);
        PixieBonds.Bond bond = bonds.get(color);
        // An empty slot or an unbonded colour does nothing and consumes nothing.
        if (stack.isEmpty() || !bond.bonded) return;
        if (stack.is(IafItemRegistry.PIXIE_DUST)) {
            int needed = dustToMax(bond);
            if (needed <= 0) {
                player.sendOverlayMessage(Component.translatable("iceandfire_fabric.pixie_bond.max")
                        .withStyle(ChatFormatting.GOLD));
                return;
            }
            // Only the dust still useful is consumed. With 3 needed, a stack of 64 loses 3 and
            // keeps 61.
            int count = Math.min(stack.getCount(), needed);
            stack.shrink(count);
            // An emptied stack is replaced by ItemStack.EMPTY in the slot.
            slot.setItem(0, stack.isEmpty() ? ItemStack.EMPTY : stack);
            slot.setChanged();
            player.level().playSound(null, player.blockPosition(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1f, 1.4f);
            addXp(player, color, count * DUST_XP);
            player.sendOverlayMessage(Component.translatable("iceandfire_fabric.pixie_bond.fed",
                    count, count * DUST_XP).withStyle(ChatFormatting.LIGHT_PURPLE));
            return;
        }
        PixieAbility ability = PixieAbility.taughtBy(color, stack.getItem());
        if (ability == null) {
            // Only colours 0 to 4 are tried. An item that teaches several other colours sends one
            // hint per colour.
            for (int other = 0; other < PixieBonds.COLORS; other++) // hint at the right colour
                if (PixieAbility.taughtBy(other, stack.getItem()) != null) {
                    player.sendOverlayMessage(Component.translatable("iceandfire_fabric.pixie_bond.other_color",
                            Component.translatable("pixie.iceandfire_fabric.element." + other))
                            .withStyle(ChatFormatting.GRAY));
                }
            return;
        }
        Component name = Component.translatable("pixie.iceandfire_fabric.ability." + ability.name);
        if (bond.knows(ability)) {
            player.sendOverlayMessage(Component.translatable("iceandfire_fabric.pixie_bond.knows", name)
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        // One orb is consumed per feed, whatever the stack size.
        stack.shrink(1);
        slot.setChanged();
        // known is a bitmask of learnt abilities, so teaching is idempotent.
        bond.known |= ability.bit();
        if (bond.selected() == null) bond.spell = ability.ordinal(); // first orb auto-selects
        save(player, bonds);
        sync(player);
        player.level().playSound(null, player.blockPosition(), SoundEvents.ALLAY_ITEM_GIVEN, SoundSource.PLAYERS, 1f, 1.2f);
        player.sendSystemMessage(Component.translatable("iceandfire_fabric.pixie_bond.learnt",
                Component.translatable("pixie.iceandfire_fabric.element." + color), name)
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        EntityPixie pixie = activePixie(player);
        if (pixie != null && pixie.getColor() == color) sparkle(player.level(), pixie, 25);
    }

    /** Selects the spell the hotkey/combat fires. Only learnt non-support spells of the bonded colour. */
    public static void selectSpell(ServerPlayer player, int color, int id) {
        // The range is checked before of(id) so an out-of-range id from the client is ignored.
        if (id < 0 || id >= PixieAbility.values().length) return;
        PixieAbility ability = PixieAbility.of(id);
        PixieBonds bonds = get(player);
        PixieBonds.Bond bond = bonds.get(color);
        // Support abilities and abilities of another colour can never become the selected spell.
        if (!bond.bonded || ability.support() || ability.color != color) return;
        if (!bond.knows(ability)) {
            player.sendOverlayMessage(Component.translatable("iceandfire_fabric.pixie_bond.not_learnt",
                    Component.translatable("pixie.iceandfire_fabric.ability." + ability.name),
                    ability.teacher().getHoverName()).withStyle(ChatFormatting.GRAY));
            return;
        }
        bond.spell = ability.ordinal();
        save(player, bonds);
        sync(player);
    }

    /** Admin/dev affordance: fully bonds and maxes the colour at once. */
    public static void grantMaxBond(ServerPlayer player, int color) {
        PixieBonds bonds = get(player);
        PixieBonds.Bond bond = bonds.get(color);
        bond.bonded = true;
        bond.level = 5;
        // Xp is raised to at least the final threshold and never lowered.
        bond.xp = Math.max(bond.xp, PixieBonds.LEVEL_XP[PixieBonds.LEVEL_XP.length - 1]);
        for (PixieAbility spell : PixieAbility.spellsOf(color)) bond.known |= spell.bit();
        PixieAbility selected = bond.selected();
        // The selection is reset to the colour's first spell when nothing is selected or the
        // selected spell's colour differs from color mod 5.
        if (selected == null || selected.color != Math.floorMod(color, 5))
            bond.spell = PixieAbility.spellsOf(color).get(0).ordinal();
        bond.shield = bond.maxShield();
        save(player, bonds);
        // summon retires whatever pixie was active and brings this colour out.
        summon(player, color);
        sync(player);
    }

    /** How many dust feeds are needed before {@code bond} hits level 5 (0 if already maxed);
     *  {@link #feed} clamps to it. */
    public static int dustToMax(PixieBonds.Bond bond) {
        int missing = PixieBonds.LEVEL_XP[PixieBonds.LEVEL_XP.length - 1] - bond.xp;
        // Ceiling division: 60 missing xp gives (60 + 24) / 25 = 3 dust, and 1 missing xp still
        // needs 1 dust.
        return bond.level >= 5 || missing <= 0 ? 0
                : (missing + DUST_XP - 1) / DUST_XP; // ceil, so one dust is affordable whenever any xp is missing
    }

    /** Adds bond xp, leveling up with a chat line + sound + sparkles when a threshold is crossed
     *  (the level-up refills the shield to the new maximum). */
    public static void addXp(ServerPlayer player, int color, int amount) {
        PixieBonds bonds = get(player);
        PixieBonds.Bond bond = bonds.get(color);
        if (!bond.bonded || amount <= 0) return;
        bond.xp += amount;
        // LEVEL_XP[level - 1] is the xp needed to leave the current level. The loop lets one large
        // gain cross several thresholds, refilling the shield at each one, and stops at level 5.
        while (bond.level < 5 && bond.xp >= PixieBonds.LEVEL_XP[bond.level - 1]) {
            bond.level++;
            bond.shield = bond.maxShield();
            player.sendSystemMessage(Component.translatable("iceandfire_fabric.pixie_bond.level_up",
                    Component.translatable("pixie.iceandfire_fabric.element." + color), bond.level)
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
            player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP,
                    SoundSource.PLAYERS, 0.7f, 1.6f);
            EntityPixie pixie = activePixie(player);
            if (pixie != null) sparkle(player.level(), pixie, 30);
        }
        save(player, bonds);
        sync(player);
    }

    /** Combat layers for a hit on a bonded pixie: damage kinds the bond's orbs block are absorbed
     *  entirely; otherwise a share of the damage is taken, the bond's shield soaks what it can, and
     *  the rest is forwarded to the owner as bond damage. */
    public static void onBondedPixieHurt(EntityPixie pixie, ServerLevel level, DamageSource source, float amount) {
        // The owner must be an online ServerPlayer. Hits from the owner skip every layer,
        // including the shield, so they neither drain it nor bounce back as bond damage.
        if (!(pixie.getOwner() instanceof ServerPlayer owner) || source.getEntity() == owner) return; // no friendly-fire loop on the owner's own melee
        PixieBonds bonds = get(owner);
        PixieBonds.Bond bond = bonds.get(pixie.getColor());
        if (!bond.bonded) return;
        if (bond.blocks(OrbKind.of(source))) {
            level.sendParticles(ParticleTypes.ENCHANT, pixie.getX(), pixie.getY() + 0.3, pixie.getZ(),
                    8, 0.2, 0.2, 0.2, 0.2);
            return;
        }
        // Worked example: a hit of 10 with share() 0.5 gives 5; a shield of 3 absorbs 3 and the
        // remaining 2 is forwarded to the owner. A share of 0 absorbs and forwards nothing.
        float share = amount * bond.share();
        float absorbed = Math.min(bond.shield, share);
        bond.shield -= absorbed;
        share -= absorbed;
        // Recorded on every non-blocked hit, even one the shield fully absorbed, so any such hit
        // pauses regeneration for 3 s.
        LAST_HIT.put(owner.getUUID(), level.getGameTime());
        if (absorbed > 0f)
            level.sendParticles(ParticleTypes.END_ROD, pixie.getX(), pixie.getY() + 0.3, pixie.getZ(),
                    6, 0.25, 0.25, 0.25, 0.02);
        save(owner, bonds);
        // Residues of 0.01 or less are dropped rather than forwarded as a near-zero hurt.
        if (share > 0.01f) {
            Entity attacker = source.getEntity();
            // The pixie is the direct source and the original attacker the causing entity. The
            // attacker may be null for environmental damage.
            owner.hurtServer(level, new DamageSource(
                    level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(BOND_DAMAGE),
                    pixie, attacker), share);
        }
    }

    /** Server tick driver: every 5 ticks the pixie combat, every 20 ticks summon recovery, gift
     *  effects and shield regeneration. */
    private static void tick(MinecraftServer server) {
        // Combat runs every 5 ticks, four times a second. It needs a loaded active pixie and a
        // living, non-spectating owner.
        if (server.getTickCount() % 5 == 0)
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                EntityPixie out = activePixie(player);
                PixieBonds bonds = get(player);
                if (out != null && bonds.active >= 0 && player.isAlive() && !player.isSpectator())
                    PixieCombat.tick(player, out, bonds.get(bonds.active));
            }
        if (server.getTickCount() % 20 != 0) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Skips recall, gifts and shield regeneration for this player entirely.
            if (FairyVision.inMemory(player)) continue; // bond-side machinery holds still; no gifts
            PixieBonds bonds = get(player);
            EntityPixie out = activePixie(player);
            // The pixie is re-summoned if it is not loaded in the player's level, has died, is in
            // another dimension, or is over 64 blocks away.
            if (bonds.active >= 0 && (out == null || out.level() != player.level()
                    || out.distanceTo(player) > 64.0F)) {
                int color = bonds.active;
                rest(player, false); // a strayed one still counts as out: summon would keep it
                summon(player, color); // any reason it left: re-materialise a fresh one
                out = activePixie(player);
            }
            boolean near = out != null && out.distanceTo(player) <= NEAR;
            gifts(player, bonds, near);
            if (bonds.active >= 0) { // shield regeneration (out-of-combat only)
                PixieBonds.Bond bond = bonds.get(bonds.active);
                long lastHit = LAST_HIT.getOrDefault(player.getUUID(), 0L);
                // Regeneration needs 60 game ticks (3 s) since the last hit. At 0.2 per 20-tick
                // pass, one shield point takes 5 s. A player with no recorded hit (default 0)
                // regenerates at once.
                if (bond.shield < bond.maxShield() && player.level().getGameTime() - lastHit > 60)
                    bond.shield = Math.min(bond.maxShield(), bond.shield + 0.2f);
            }
        }
    }

    /** Maintains the gift layers every 20 ticks: effects only refresh while near + active (≤ 3 s
     *  linger), attribute bonuses are applied/removed to match the gate — online players only. */
    private static void gifts(ServerPlayer player, PixieBonds bonds, boolean near) {
        for (int color = 0; color < PixieBonds.COLORS; color++) {
            PixieElement element = PixieElement.of(color);
            PixieBonds.Bond bond = bonds.get(color);
            // All five colours are walked so the modifiers of non-active or unbonded colours are
            // removed, not just left unrefreshed.
            boolean giving = near && bonds.active == color && bond.bonded;
            // A negative amplifier means this level grants no effect, though attribute bonuses
            // still apply.
            int amplifier = PixieElement.amplifier(bond.level);
            if (giving && amplifier >= 0)
                player.addEffect(new MobEffectInstance(element.effect, 60, amplifier, true, false, true));
            for (PixieElement.Bonus bonus : element.bonuses) {
                AttributeInstance instance = player.getAttribute(bonus.attribute());
                if (instance == null) continue;
                // One modifier id per colour and attribute, so the colours never overwrite each
                // other. "stat" is the fallback path when the attribute has no key.
                Identifier id = IafMod.id("pixie_bond_" + color + "_"
                        + bonus.attribute().unwrapKey().map(key -> key.identifier().getPath()).orElse("stat"));
                double value = giving ? bonus.at(bond.level) : 0.0;
                AttributeModifier current = instance.getModifier(id);
                // A value of 0 removes the modifier. An unchanged amount is skipped, so it isn't
                // re-applied every second.
                if (value == 0.0) {
                    if (current != null) instance.removeModifier(id);
                } else if (current == null || current.amount() != value)
                    instance.addOrUpdateTransientModifier(new AttributeModifier(id, value, bonus.operation()));
            }
        }
    }

    /** The shared soft-burst sparkle for bond/level-up/summon moments. */
    static void sparkle(ServerLevel level, LivingEntity pixie, int count) {
        level.sendParticles(ParticleTypes.END_ROD, pixie.getX(), pixie.getY() + 0.3, pixie.getZ(),
                count, 0.3, 0.3, 0.3, 0.03);
    }
}
