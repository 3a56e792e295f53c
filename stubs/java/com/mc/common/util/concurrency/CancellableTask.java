// Replacement of outside code: a background task that can be cancelled.
package com.mc.common.util.concurrency;

/** A task run in the background that can be cancelled. */
public interface CancellableTask extends Runnable
{
	void cancel();

	boolean isCancelled();
}
