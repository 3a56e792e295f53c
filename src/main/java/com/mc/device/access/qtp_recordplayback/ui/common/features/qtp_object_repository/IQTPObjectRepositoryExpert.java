package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

/**
 * Implemented by QTPObjectRepositoryExpert, which keeps at most one interval timer and reports a
 * task count of 0 when none exists.
 */
public interface IQTPObjectRepositoryExpert
{



	/**
	 * Builds the object browser and returns it
	 * @return
	 */
	QTPObjectBrowser createObjectBrowser();



	/**
	 * Returns the current QTP tree control
	 * @return
	 */
	QTPObjectRepositoryTree getTree();



	/**
	 * Returns a fully filled QTPObject string
	 * @return
	 */
	String getQTPObject(String objectPath);



	/**
	 * Stops a currently running interval timer
	 */
	void stopTimeIntervalReadTask();



	// methods targeted for unit testing
	int getTimerIntervalTaskCount();








	/**
	 * Start a timed task to do various tasks in the background
	 */
	public void startTimeIntervalTask();
}
