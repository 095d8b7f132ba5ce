// Stand-in for Minecraft's Property (host API, plain; not the real game).
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    /** Every value the property can take, the default first. */
    public abstract java.util.List<T> getPossibleValues();

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
