package com.torritia.pathfinding.raycoms.pathjobs;

/**
 * Size data for path jobs. XZ may be fractional, but height is whole blocks rounded up.
 */
public interface ICustomSizeNavigator {
    /**
     * Returns if it's smaller then a block.
     *
     * @return true if smaller.
     */
    boolean isSmallerThanBlock();

    /**
     * Returns the XZ size measured in blocks of this entitiy.
     *
     * @return the size if an entity, if smaller than a block a small decimal.
     */
    float getXZNavSize();

    /**
     * Returns the height measured in blocks of this entitiy. Rounded up.
     *
     * @return the rounded up height of an entity.
     */
    int getYNavSize();
}
