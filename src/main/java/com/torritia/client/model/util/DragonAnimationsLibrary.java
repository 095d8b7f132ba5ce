package com.torritia.client.model.util;

import com.torritia.citadel.client.model.TabulaModelContainer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * The pose models of every dragon type, read once at client start from
 * {@code /assets/iceandfire_fabric/models/tabula/<type>dragon/<type>dragon_<pose>}.
 */
public final class DragonAnimationsLibrary {
    private static final Map<String, TabulaModelContainer> POSES = new HashMap<>();

    private DragonAnimationsLibrary() {}

    /**
     * Loads every pose of every type.
     *
     * @throws UncheckedIOException if a pose file is missing or unreadable
     */
    public static void register(IEnumDragonPoses[] poses, IEnumDragonModelTypes[] types) {
        for (IEnumDragonModelTypes type : types) {
            for (IEnumDragonPoses pose : poses) {
                String name = type.getModelType() + "dragon";
                String path = "/assets/iceandfire_fabric/models/tabula/" + name + "/" + name + "_" + pose.getPose();
                try {
                    POSES.put(key(pose, type), TabulaModelHandlerHelper.loadTabulaModel(path));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }

    /** The pose model, or null before {@link #register} or for a pose that was not registered. */
    public static @Nullable TabulaModelContainer getModel(IEnumDragonPoses pose, IEnumDragonModelTypes type) {
        return POSES.get(key(pose, type));
    }

    private static String key(IEnumDragonPoses pose, IEnumDragonModelTypes type) {
        return type.getModelType() + "/" + pose.getPose();
    }
}
