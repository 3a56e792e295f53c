// Replacement of outside code: told of a task's progress.
package com.mc.common.util.concurrency;

/** Told of a task's progress and end. */
public interface ProgressListener
{
	/** @param percent 0..100 */
	void notifyProgress(int percent);

	void notifyCompleted();

	void notifyCanceled();

	void notifyError(String message);
}
