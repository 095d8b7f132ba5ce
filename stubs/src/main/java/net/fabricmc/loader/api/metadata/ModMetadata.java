// Stand-in for Fabric Loader's ModMetadata (host API, plain; not the real Fabric Loader).
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    String getId();

    Version getVersion();
}
