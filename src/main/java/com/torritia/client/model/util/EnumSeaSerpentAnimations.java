package com.torritia.client.model.util;

import com.torritia.citadel.client.model.TabulaModelContainer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

/**
 * The sea serpent's pose models ({@code seaserpent/seaserpent_<pose>}): the body curled to one side
 * while swimming, and the open jaw of a bite.
 */
public enum EnumSeaSerpentAnimations {
    SWIM,
    BITE;

    private TabulaModelContainer model;

    /** The pose read by {@link #initializeSerpentModels()}. */
    public TabulaModelContainer getModel() {
        return model;
    }

    /**
     * Reads every pose from the class path.
     *
     * @throws UncheckedIOException if a pose file is missing or unreadable
     */
    public static void initializeSerpentModels() {
        for (EnumSeaSerpentAnimations pose : values()) {
            String path = "/assets/iceandfire_fabric/models/tabula/seaserpent/seaserpent_" + pose.name().toLowerCase(Locale.ROOT);
            try {
                pose.model = TabulaModelHandlerHelper.loadTabulaModel(path);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
