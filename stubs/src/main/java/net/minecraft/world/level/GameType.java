// Stand-in for Minecraft's GameType (host API, plain; not the real game).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public int getId() {
        return ordinal();
    }

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    public static GameType byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : SURVIVAL;
    }

    /** The mode of that name, or null. */
    public static GameType byName(String name) {
        for (GameType type : values()) {
            if (type.getName().equals(name)) return type;
        }
        return null;
    }
}
