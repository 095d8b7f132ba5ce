// Stand-in for Minecraft's GsonHelper (host API, plain; not the real game).
package net.minecraft.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {
    }

    public static int getAsInt(JsonObject json, String member, int fallback) {
        if (!json.has(member)) return fallback;
        try {
            // Gson's getAsInt also parses a string such as "5", which the game's GsonHelper
            // rejects because it is not a JSON number.
            return json.get(member).getAsInt();
        } catch (RuntimeException e) {
            throw new JsonSyntaxException("Expected " + member + " to be an int, was " + json.get(member));
        }
    }

    public static <T> T getAsObject(JsonObject json, String member, T fallback, JsonDeserializationContext context, Class<? extends T> type) {
        return json.has(member) ? context.deserialize(json.get(member), type) : fallback;
    }
}
