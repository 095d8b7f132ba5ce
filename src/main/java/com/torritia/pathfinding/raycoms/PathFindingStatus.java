/*
 * Five states a path request can report, from computing through completion or cancellation.
 */
package com.torritia.pathfinding.raycoms;

public enum PathFindingStatus {
    IN_PROGRESS_COMPUTING,
    IN_PROGRESS_FOLLOWING,
    CALCULATION_COMPLETE,
    COMPLETE,
    CANCELLED;
}
