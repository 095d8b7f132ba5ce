package com.torritia.item;

/**
 * Marker: this item shields its wearer against dragon damage.
 */
public interface IProtectAgainstDragonItem {
}
