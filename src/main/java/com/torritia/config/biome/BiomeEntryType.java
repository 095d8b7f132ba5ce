/*
 * Lists the kinds of biome entry and marks which are deprecated; only BIOME_DICT is.
 */
package com.torritia.config.biome;

public enum BiomeEntryType {
    REGISTRY_NAME(false), BIOME_TAG(false), BIOME_DICT(true), BIOME_CATEGORY(false);

    private boolean deprecated;
    BiomeEntryType(boolean deprecated) {
        this.deprecated = deprecated;
    }
    public boolean isDeprecated() {
        return deprecated;
    }
}
