package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

/**
 * QTPObjectRepositoryExpert passes itself to QTPTimeIntervalTaskHelper, and each tick refreshes
 * its cached tree.
 */
public interface IQTPTimeIntervalTask
{
	/**
	 * Tells the caller that the currently launched interval task is complete
	 */
	void timeIntervalTaskIsDone();



	/**
	 * Called by timer task to perform the defined task
	 */
	void doTimerIntervalTask();
}
