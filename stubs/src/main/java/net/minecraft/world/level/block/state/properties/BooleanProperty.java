// Stand-in for Minecraft's BooleanProperty (host API, plain; not the real game).
package net.minecraft.world.level.block.state.properties;

public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name);
    }

    @Override
    public java.util.List<Boolean> getPossibleValues() {
        return java.util.List.of(true, false);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }
}
