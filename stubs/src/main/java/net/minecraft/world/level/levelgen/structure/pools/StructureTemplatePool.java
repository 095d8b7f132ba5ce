// Stand-in for Minecraft's StructureTemplatePool (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;

/** The templates a jigsaw piece is drawn from, each as often as its weight. */
public class StructureTemplatePool {
    private final List<SinglePoolElement> templates = new ArrayList<>();

    public StructureTemplatePool(List<SinglePoolElement> elements, List<Integer> weights) {
        for (int i = 0; i < elements.size(); i++) {
            for (int n = 0; n < weights.get(i); n++) templates.add(elements.get(i));
        }
    }

    public SinglePoolElement getRandomTemplate(RandomSource random) {
        return templates.get(random.nextInt(templates.size()));
    }
}
