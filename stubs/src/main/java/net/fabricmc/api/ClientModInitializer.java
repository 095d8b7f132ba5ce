// Stand-in for Fabric Loader's ClientModInitializer (host API, plain; not the real Fabric Loader).
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
