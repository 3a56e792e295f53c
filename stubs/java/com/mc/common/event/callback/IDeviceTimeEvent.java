// Replacement of outside code: a callback the device cloud calls when a user's usage time changes.
package com.mc.common.event.callback;

import com.mc.netobjects.UserUsageUpdate;
import com.mc.obmodel.CustomerUsage;
import com.mc.obmodel.MuserUsage;

/** Receives updates of the time a user has used in a package. */
public interface IDeviceTimeEvent
{
	void eventDeviceTimeUpdate(MuserUsage userUsage, CustomerUsage customerUsage, UserUsageUpdate userUsageUpdate);
}
