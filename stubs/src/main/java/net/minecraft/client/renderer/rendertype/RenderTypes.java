// Stand-in for Minecraft's RenderTypes (host API, plain; not the real game).
package net.minecraft.client.renderer.rendertype;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    /** The textured entity types made so far, so the same kind and texture give the same type, as in the game. */
    private static final Map<String, RenderType> TEXTURED = new HashMap<>();

    private RenderTypes() {
    }

    /**
     * Each type holds only its name and a Sampler0 texture, without the game's pipeline, lightmap
     * or overlay settings.
     */
    private static RenderType textured(String name, Identifier texture) {
        return TEXTURED.computeIfAbsent(name + " " + texture,
                key -> new RenderType(name, new RenderSetup(Map.of("Sampler0", new RenderSetup.TextureBinding(texture)))));
    }

    public static RenderType entitySolid(Identifier texture) {
        return textured("entity_solid", texture);
    }

    public static RenderType entitySolidGlint(Identifier texture) {
        return textured("entity_solid_glint", texture);
    }

    public static RenderType entityCutout(Identifier texture) {
        return textured("entity_cutout", texture);
    }

    public static RenderType entityCutoutNoCull(Identifier texture) {
        return textured("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return textured("entity_translucent", texture);
    }

    public static RenderType entityTranslucentEmissive(Identifier texture) {
        return textured("entity_translucent_emissive", texture);
    }

    public static RenderType armorCutoutNoCull(Identifier texture) {
        return textured("armor_cutout_no_cull", texture);
    }

    public static RenderType armorCutoutNoCullGlint(Identifier texture) {
        return textured("armor_cutout_no_cull_glint", texture);
    }

    public static RenderType endPortal() {
        return TEXTURED.computeIfAbsent("end_portal", key -> new RenderType("end_portal", new RenderSetup(Map.of())));
    }

    public static RenderType lightning() {
        // Each call makes a new instance here, unlike the game, which returns one shared type.
        return new RenderType("lightning", new RenderSetup(Map.of()));
    }

    public static RenderType crumbling(Identifier texture) {
        return textured("crumbling", texture);
    }

    public static RenderType eyes(Identifier texture) {
        return textured("eyes", texture);
    }
}
