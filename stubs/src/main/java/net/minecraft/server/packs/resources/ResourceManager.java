// Stand-in for Minecraft's ResourceManager (host API, plain; not the real game).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URL;
import java.util.Optional;
import net.minecraft.resources.Identifier;

/** The client's resources: the files under assets/ on the class path. */
public class ResourceManager {
    public Optional<Resource> getResource(Identifier id) {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        URL url = ResourceManager.class.getClassLoader().getResource(path);
        if (url == null) return Optional.empty();
        return Optional.of(new Resource(() -> {
            try {
                return url.openStream();
            } catch (IOException e) {
                throw new IOException("Couldn't open " + id, e);
            }
        }));
    }
}
