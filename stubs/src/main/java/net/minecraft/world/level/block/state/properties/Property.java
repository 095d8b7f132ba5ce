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

    /** The value as block states write it: an enum by its serialized name. */
    public String getName(T value) {
        return value instanceof net.minecraft.util.StringRepresentable named ? named.getSerializedName() : String.valueOf(value);
    }

    /** The value written so, if the property has it. */
    public java.util.Optional<T> getValue(String name) {
        return getPossibleValues().stream().filter(value -> getName(value).equals(name)).findFirst();
    }

    @Override
    public String toString() {
        return name;
    }
}
