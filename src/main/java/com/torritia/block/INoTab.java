package com.torritia.block;

/** Blocks that decide whether they appear in the creative-mode tab. */
public interface INoTab {
    /**
     * Return false to keep the block out of the creative tab.
     */
    boolean shouldBeInTab();
}
