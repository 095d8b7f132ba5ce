package com.torritia.inventory;

import net.minecraft.world.SimpleContainer;

/**
 * A {@link SimpleContainer} which notifies its owner whenever its contents change.
 */
public class ListenedContainer extends SimpleContainer {

    private final IContainerListener owner;

    /**
     * A null owner is allowed; the contents then change without any callback.
     */
    public ListenedContainer(IContainerListener owner, int size) {
        super(size);
        this.owner = owner;
    }

    @Override
    public void setChanged() {
        // The superclass is marked first, so the owner already sees the new state when notified.
        super.setChanged();
        if (owner != null) {
            owner.containerChanged(this);
        }
    }
}
