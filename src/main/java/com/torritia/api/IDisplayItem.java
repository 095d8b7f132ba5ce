package com.torritia.api;

/** Marker interface for display items. */
public interface IDisplayItem {
}
