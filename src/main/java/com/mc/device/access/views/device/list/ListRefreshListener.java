package com.mc.device.access.views.device.list;

/**
 * Defines a listener to refresh list events
 */
public interface ListRefreshListener {
    /**
     * Receives the list's new refresh state.
     */
    public void listRefreshStateChanged(boolean refreshing);
}
