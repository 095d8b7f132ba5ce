package com.torritia.inventory;

import net.minecraft.world.Container;

/** Receives a callback whenever one of this object's {@link Container}s' contents change. */
public interface IContainerListener {

    /** Called after the given container has been marked as changed. */
    void containerChanged(Container container);
}
