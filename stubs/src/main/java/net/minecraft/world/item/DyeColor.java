// Stand-in for Minecraft's DyeColor (host API, plain; not the real game).
package net.minecraft.world.item;

import net.minecraft.util.StringRepresentable;

/**
 * Dye colours holding only a name and ordinal id, unlike the game's, which also carry texture,
 * text and map colours.
 */
public enum DyeColor implements StringRepresentable {
    WHITE("white"),
    ORANGE("orange"),
    MAGENTA("magenta"),
    LIGHT_BLUE("light_blue"),
    YELLOW("yellow"),
    LIME("lime"),
    PINK("pink"),
    GRAY("gray"),
    LIGHT_GRAY("light_gray"),
    CYAN("cyan"),
    PURPLE("purple"),
    BLUE("blue"),
    BROWN("brown"),
    GREEN("green"),
    RED("red"),
    BLACK("black");

    private final String name;

    DyeColor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return ordinal();
    }

    public static DyeColor byId(int id) {
        DyeColor[] values = values();
        return values[id < 0 || id >= values.length ? 0 : id];
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
