// Replacement of outside code: a callback the device cloud calls when a dashboard script step starts or ends.
package com.mc.common.event.callback;

import com.mc.netobjects.DashboardStepEnd;
import com.mc.netobjects.DashboardStepStart;

/** Receives the start and end of each step of a script run on a device. */
public interface IDashboardStepEvent
{
	void stepStart(DashboardStepStart dashboardStepStartEvent);

	void stepEnd(DashboardStepEnd dashboardStepEndEvent);
}
