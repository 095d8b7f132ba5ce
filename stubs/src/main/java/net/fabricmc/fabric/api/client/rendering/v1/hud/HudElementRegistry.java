// Stand-in for Fabric API's HudElementRegistry (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * The HUD's elements in drawing order, starting with the game's own (which draw nothing here);
 * {@link #extractAll} runs them all for one frame.
 */
public final class HudElementRegistry {
    private static final List<Entry> ELEMENTS = new ArrayList<>();

    static {
        for (Identifier id : VanillaHudElements.ALL) {
            ELEMENTS.add(new Entry(id, (g, d) -> {
            }));
        }
    }

    private HudElementRegistry() {
    }


    public static void addLast(Identifier id, HudElement element) {
        checkNew(id);
        ELEMENTS.add(new Entry(id, element));
    }

    public static void attachElementBefore(Identifier before, Identifier id, HudElement element) {
        checkNew(id);
        ELEMENTS.add(indexOf(before), new Entry(id, element));
    }

    public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
        checkNew(id);
        ELEMENTS.add(indexOf(after) + 1, new Entry(id, element));
    }


    public static void replaceElement(Identifier id, Function<HudElement, HudElement> replacer) {
        Entry entry = ELEMENTS.get(indexOf(id));
        entry.element = replacer.apply(entry.element);
    }

    /** The ids in drawing order. */
    public static List<Identifier> ids() {
        return ELEMENTS.stream().map(e -> e.id).toList();
    }

    /** Runs every element once, in order, for one HUD frame. */
    public static void extractAll(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (Entry entry : List.copyOf(ELEMENTS)) {
            entry.element.extractRenderState(graphics, deltaTracker);
        }
    }

    private static int indexOf(Identifier id) {
        for (int i = 0; i < ELEMENTS.size(); i++) {
            if (ELEMENTS.get(i).id.equals(id)) return i;
        }
        throw new IllegalArgumentException("No HUD element " + id);
    }

    private static void checkNew(Identifier id) {
        for (Entry entry : ELEMENTS) {
            if (entry.id.equals(id)) throw new IllegalArgumentException("HUD element " + id + " is already registered");
        }
    }

    private static final class Entry {
        final Identifier id;
        HudElement element;

        Entry(Identifier id, HudElement element) {
            this.id = id;
            this.element = element;
        }
    }
}
