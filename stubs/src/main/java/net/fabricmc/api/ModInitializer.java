// Stand-in for Fabric Loader's ModInitializer (host API, plain; not the real Fabric Loader).
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
