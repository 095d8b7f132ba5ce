// Stand-in for Minecraft's IntegerProperty (host API, plain; not the real game).
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public final class IntegerProperty extends Property<Integer> {
    private final List<Integer> values;

    private IntegerProperty(String name, int min, int max) {
        // Unlike the game, a negative min or a max not above min is not rejected.
        super(name);
        List<Integer> all = new ArrayList<>();
        for (int i = min; i <= max; i++) all.add(i);
        this.values = List.copyOf(all);
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    @Override
    public List<Integer> getPossibleValues() {
        return values;
    }
}
