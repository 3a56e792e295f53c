package com.mc.device.access.views.device.panel;

/**
 * Provides a method to inform about a new object to be set.
 */
public interface ObjectChangeInformer
{
    /**
     * Informs about a new object to be set.
     * <p>
     * @param object to assign a value for.
     */
    public void objectChanged(Object object);
}
