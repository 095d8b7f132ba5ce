/*
 * A single hook handed an advanced navigator to check whether it is stuck.
 */
package com.torritia.pathfinding.raycoms;

public interface IStuckHandler {
    void checkStuck(AbstractAdvancedPathNavigate navigator);
}
