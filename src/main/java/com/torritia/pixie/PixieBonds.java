package com.torritia.pixie;

import com.torritia.item.ItemPixieOrb;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** server-side record of a player's five pixie bonds: levels, xp, held orbs, learned abilities and
 * the saved pixie. One bond per pixie colour. */
public class PixieBonds {

    /**
     * Also serves as the top bond level: levels are clamped to 1..COLORS and toNext stops at
     * COLORS.
     */
    public static final int COLORS = 5;
    /** xp a bond needs to reach the next level, index = current level - 1. five levels in all. */
    public static final int[] LEVEL_XP = {1_600, 4_800, 9_600, 16_000};
    /** the share of a blessing's strength each bond level lends the player, at levels 1 to 5. */
    public static final float[] SHARE = {0.30F, 0.24F, 0.18F, 0.11F, 0.05F};

    public final Bond[] bonds = new Bond[COLORS];
    /** index of the called bond (0..4), or -1 for none. Saved with the rest. */
    public int active = -1;
    /** id of the pixie out in the world, or null; saved across reloads. */
    public UUID activeId;
    public long token;

    public PixieBonds() {
        for (int i = 0; i < COLORS; i++) {
            bonds[i] = new Bond();
        }
    }

    public Bond get(int color) {
        // floorMod maps any int onto a bond, so -1 gives bond 4 and 7 gives bond 2, and never
        // throws.
        return bonds[Math.floorMod(color, COLORS)];
    }

    /** one bond: how strong, how full, what it wears, what it has learned, what it can summon. */
    public static class Bond {
        public boolean bonded;
        public int level = 1;
        public int xp;
        public float shield;
        /** the held orbs, one slot per kind (OrbKind order); an empty stack leaves that slot bare. */
        public final net.minecraft.world.item.ItemStack[] orbs = {
                net.minecraft.world.item.ItemStack.EMPTY, net.minecraft.world.item.ItemStack.EMPTY,
                net.minecraft.world.item.ItemStack.EMPTY, net.minecraft.world.item.ItemStack.EMPTY,
                net.minecraft.world.item.ItemStack.EMPTY};
        /** the abilities learned as bitmask of PixieAbility bits. Support abilities need no bit. */
        public int known;
        /** world-time each ability is ready again, indexed by ability ordinal, gating its use. */
        public final long[] ready = new long[PixieAbility.values().length];
        /** the chosen ability's ordinal, or -1 for none. */
        public int spell = -1;
        /** the bonded pixie's saved entity data. */
        public CompoundTag pixie = new CompoundTag();

        /** a full fill for the bond at its current level. */
        public int maxShield() {
            // Level 1 fills to 4 and level 5 fills to 12.
            return 2 + 2 * level;
        }

        public boolean knows(PixieAbility ability) {
            // Support abilities count as known whatever the mask holds.
            return ability.support() || (known & ability.bit()) != 0;
        }

        /** whether the ability can be cast now — known and the bond grown far enough to wield it. */
        public boolean canUse(PixieAbility ability) {
            return knows(ability) && level >= ability.minLevel;
        }

        /** the ability chosen to cast, or null when none is chosen. */
        public PixieAbility selected() {
            // An ordinal outside the enum, such as a stale saved value, reads as no choice instead
            // of throwing.
            return spell >= 0 && spell < PixieAbility.values().length ? PixieAbility.of(spell) : null;
        }

        /** whether the slot for this orb kind holds an orb. */
        public boolean blocks(OrbKind kind) {
            return !orbs[kind.ordinal()].isEmpty();
        }

        /** the share of the matching blessing this level lends — fixed, by level. */
        public float share() {
            // The index is clamped to 0..4, so a level outside 1..5 still reads a share. Level 3
            // gives 0.18.
            return SHARE[Math.max(0, Math.min(COLORS - 1, level - 1))];
        }

        public int toNext() {
            // At level COLORS nothing is left to earn. Otherwise level must be at least 1. For
            // example, level 2 with 1,000 xp needs 3,800 more.
            return level >= COLORS ? 0 : Math.max(0, LEVEL_XP[level - 1] - xp);
        }
    }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Active", active);
        if (activeId != null) {
            // Left out when null. fromTag reads the missing key as empty and restores null.
            tag.putString("ActiveId", activeId.toString());
        }
        tag.putLong("Token", token);
        ListTag list = new ListTag();
        for (Bond b : bonds) {
            CompoundTag bt = new CompoundTag();
            bt.putBoolean("Bonded", b.bonded);
            bt.putInt("Level", b.level);
            bt.putInt("Xp", b.xp);
            bt.putFloat("Shield", b.shield);
            // every held orb, by slot — empty slots are an empty id, so the slots round-trip intact.
            net.minecraft.nbt.ListTag orbs = new net.minecraft.nbt.ListTag();
            for (net.minecraft.world.item.ItemStack orb : b.orbs) {
                // Only the item id is stored, so a reloaded orb is a fresh one-item stack of that
                // item.
                orbs.add(net.minecraft.nbt.StringTag.valueOf(orb.isEmpty() ? ""
                        : net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(orb.getItem()).toString()));
            }
            bt.put("Orbs", orbs);
            // Format marker. fromTag reads Known, Spell and Ready only when this is at least 3.
            bt.putInt("V", 3);
            bt.putInt("Known", b.known);
            bt.putInt("Spell", b.spell);
            // A copy, so later cooldown writes do not alter the tag built here.
            bt.putLongArray("Ready", b.ready.clone());
            bt.put("Pixie", b.pixie);
            list.add(bt);
        }
        tag.put("Bonds", list);
        return tag;
    }

    private static net.minecraft.world.item.ItemStack orbOf(String id) {
        // An empty id, an unparsable id or an unknown item all come back as an empty slot, so
        // unknown orbs drop without error.
        if (id.isEmpty()) return net.minecraft.world.item.ItemStack.EMPTY;
        net.minecraft.resources.Identifier key = net.minecraft.resources.Identifier.tryParse(id);
        return key == null ? net.minecraft.world.item.ItemStack.EMPTY
                : net.minecraft.core.registries.BuiltInRegistries.ITEM.getOptional(key)
                    .map(net.minecraft.world.item.ItemStack::new).orElse(net.minecraft.world.item.ItemStack.EMPTY);
    }

    public static PixieBonds fromTag(CompoundTag tag) {
        PixieBonds pb = new PixieBonds();
        pb.active = tag.getIntOr("Active", -1);
        String id = tag.getStringOr("ActiveId", "");
        pb.activeId = id.isEmpty() ? null : java.util.UUID.fromString(id);
        pb.token = tag.getLongOr("Token", 0L);
        net.minecraft.nbt.ListTag list = tag.getListOrEmpty("Bonds");
        // Extra list entries are ignored. Bonds past the end of a short list keep their defaults.
        for (int i = 0; i < Math.min(COLORS, list.size()); i++) {
            CompoundTag bt = list.getCompoundOrEmpty(i);
            Bond b = pb.bonds[i];
            b.bonded = bt.getBooleanOr("Bonded", false);
            // Clamped to 1..5 so that LEVEL_XP and SHARE lookups stay in range.
            b.level = Math.max(1, Math.min(COLORS, bt.getIntOr("Level", 1)));
            b.xp = bt.getIntOr("Xp", 0);
            b.shield = bt.getFloatOr("Shield", 0F);
            // the slot list first, then an older single "Orb" entry into its own slot if that is empty.
            net.minecraft.nbt.ListTag orbs = bt.getListOrEmpty("Orbs");
            for (int k = 0; k < Math.min(b.orbs.length, orbs.size()); k++) {
                b.orbs[k] = orbOf(orbs.getStringOr(k, ""));
            }
            net.minecraft.world.item.ItemStack old = orbOf(bt.getStringOr("Orb", ""));
            // The single "Orb" entry goes to the slot matching its kind and never overwrites an
            // orb already read from the list.
            if (old.getItem() instanceof ItemPixieOrb orb
                    && b.orbs[orb.kind.ordinal()].isEmpty()) {
                b.orbs[orb.kind.ordinal()] = old;
            }
            // Saves below 3 keep the defaults: nothing learned, no spell and every ability ready.
            if (bt.getIntOr("V", 0) >= 3) {
                b.known = bt.getIntOr("Known", 0);
                b.spell = bt.getIntOr("Spell", -1);
                long[] ready = bt.getLongArray("Ready").orElse(new long[0]);
                // A shorter array leaves the rest at 0, which means ready. A longer one is cut to
                // the ability count.
                System.arraycopy(ready, 0, b.ready, 0, Math.min(ready.length, b.ready.length));
            }
            b.pixie = bt.getCompoundOrEmpty("Pixie");
        }
        return pb;
    }
}
