package com.torritia.client.model.util;

import com.torritia.citadel.client.model.TabulaModelContainer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** Reads Tabula models ({@code <path>.json}) from the class path. */
public final class TabulaModelHandlerHelper {
    private static final Gson GSON = new Gson();

    private TabulaModelHandlerHelper() {}

    /**
     * Reads the model at {@code path} (a class-path path without the {@code .json} extension).
     *
     * @throws IOException if the file is missing or is not a model
     */
    public static TabulaModelContainer loadTabulaModel(String path) throws IOException {
        String file = path + ".json";
        try (InputStream in = TabulaModelHandlerHelper.class.getResourceAsStream(file)) {
            if (in == null) {
                throw new IOException("No Tabula model at " + file);
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                TabulaModelContainer model = GSON.fromJson(reader, TabulaModelContainer.class);
                if (model == null || model.cubes() == null) {
                    throw new IOException("Not a Tabula model: " + file);
                }
                return model;
            } catch (JsonParseException e) {
                throw new IOException("Not a Tabula model: " + file, e);
            }
        }
    }
}
