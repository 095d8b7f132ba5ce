package com.torritia.entity.util;

/**
 * Marks the mobs of the Dread: Dread mounts never keep one as a target.
 */
public interface IDreadMob {
}
