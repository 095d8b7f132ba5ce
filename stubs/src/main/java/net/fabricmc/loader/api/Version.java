// Stand-in for Fabric Loader's Version (host API, plain; not the real Fabric Loader).
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
