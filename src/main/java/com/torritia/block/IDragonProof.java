package com.torritia.block;

/** Marker interface for dragon-proof blocks. */
public interface IDragonProof {
}
