// Stand-in for Fabric Loader's ModContainer (host API, plain; not the real Fabric Loader).
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    ModMetadata getMetadata();
}
