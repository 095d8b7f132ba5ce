// Stand-in for Minecraft's StructureTemplateManager (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;

/** The structure templates of the data (data/NS/structure/PATH.nbt), by id. */
public class StructureTemplateManager {
    private final Map<Identifier, StructureTemplate> templates = new HashMap<>();

    public Optional<StructureTemplate> get(Identifier id) {
        return Optional.ofNullable(templates.get(id));
    }

    /** The template of that id, made empty when there is none yet. */
    public StructureTemplate getOrCreate(Identifier id) {
        return templates.computeIfAbsent(id, i -> new StructureTemplate());
    }
}
