package com.torritia.block;

/** Marker interface for dread blocks. */
public interface IDreadBlock {
}
