// Stand-in for Fabric Loader's EnvType (host API, plain; not the real loader).
package net.fabricmc.api;

public enum EnvType {
    CLIENT, SERVER
}
