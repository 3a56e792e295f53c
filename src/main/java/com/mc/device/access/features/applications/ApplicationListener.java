/*
 * Callback contract for ApplicationManager events: one application added or removed, the full list
 * after a load, or the bridge error when a load fails.
 */
package com.mc.device.access.features.applications;

import com.mc.common.device_bridge.BridgeErrorMessage;
import com.mc.netobjects.ApplicationDescriptor;

import java.util.Collection;

public interface ApplicationListener {

    void applicationAdded(ApplicationDescriptor application);

    void applicationRemoved(ApplicationDescriptor application);

    void applicationsLoaded(Collection<ApplicationDescriptor> applications);

    void applicationsCantBeLoaded(BridgeErrorMessage errorMessage);
}
