// Stand-in for Minecraft's Resource (host API, plain; not the real game).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

/** One file of a resource pack. */
public class Resource {
    private final IoSupplier opener;

    public Resource(IoSupplier opener) {
        this.opener = opener;
    }

    public InputStream open() throws IOException {
        return opener.get();
    }

    @FunctionalInterface
    public interface IoSupplier {
        InputStream get() throws IOException;
    }
}
