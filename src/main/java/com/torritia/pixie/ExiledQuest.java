package com.torritia.pixie;

import java.util.Locale;

/**
 * The Exiled Pixie's quests, each with the experience it grants. They are offered in her own order
 * ({@link #ordered()}), and a quest unlocks only once the quests it waits on are over.
 */
public enum ExiledQuest {
    CAKE(150), FRIENDS(200), GRAVEYARD(120), BONES(200), CYCLOPS(250), MAUSOLEUM(150),
    EGG(250), TEMPLE(150), CRYONA(400), VILLAGE(100), HORSE(100), PIXIE5(200), TROLL(200),
    HIPPOGRYPH(200), HYDRA(250);

    public final int xp;

    ExiledQuest(int xp) {
        this.xp = xp;
    }

    /**
     * Keyed on declaration order: reordering or inserting constants moves every quest's bit and
     * its id in of(). Fifteen quests fit easily in a long.
     */
    public long bit() {
        return 1L << ordinal();
    }

    /** Cryona is never offered as an errand. */
    public boolean offered() {
        return this != CRYONA;
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The order the quests are told in. */
    private static final ExiledQuest[] ORDER = {
            VILLAGE, CAKE, FRIENDS, HORSE, GRAVEYARD, BONES, PIXIE5, TROLL,
            CYCLOPS, HIPPOGRYPH, MAUSOLEUM, EGG, TEMPLE, HYDRA, CRYONA};

    /**
     * Returns a copy, so a caller that sorts or overwrites the array cannot change ORDER.
     */
    public static ExiledQuest[] ordered() {
        return ORDER.clone();
    }

    /** What this quest waits on. */
    private ExiledQuest[] after() {
        return switch (this) {
            case CAKE, HORSE -> new ExiledQuest[]{VILLAGE};
            case FRIENDS -> new ExiledQuest[]{CAKE};
            case CYCLOPS -> new ExiledQuest[]{BONES};
            case MAUSOLEUM, EGG -> new ExiledQuest[]{CYCLOPS};
            case TEMPLE -> new ExiledQuest[]{MAUSOLEUM};
            case PIXIE5 -> new ExiledQuest[]{FRIENDS};
            case TROLL -> new ExiledQuest[]{BONES};
            case HIPPOGRYPH -> new ExiledQuest[]{HORSE};
            case HYDRA -> new ExiledQuest[]{CYCLOPS};
            default -> new ExiledQuest[0];
        };
    }

    /**
     * A quest that waits on nothing (the default case of after()) is always unlocked.
     */
    public boolean unlocked(ExiledPixieData data) {
        for (ExiledQuest need : after()) {
            if (!data.isOver(need)) {
                return false;
            }
        }
        return true;
    }

    /** Whether every offered quest is over. */
    public static boolean ready(ExiledPixieData data) {
        // Skips CRYONA, like left(), so ready() is true exactly when left() returns 0.
        for (ExiledQuest quest : ORDER) {
            if (quest.offered() && !data.isOver(quest)) {
                return false;
            }
        }
        return true;
    }

    public static int left(ExiledPixieData data) {
        int left = 0;
        for (ExiledQuest quest : ORDER) {
            if (quest.offered() && !data.isOver(quest)) {
                left++;
            }
        }
        return left;
    }

    /**
     * An out-of-range id gives null rather than throwing.
     */
    public static ExiledQuest of(int id) {
        return id >= 0 && id < values().length ? values()[id] : null;
    }
}
