// Replacement of outside code: listener of a background action's start, end and failure.
package com.mc.ui.framework.actions;

/**
 * Told, on the Swing thread, when a background action starts, completes or fails.
 */
public interface ActionExecutionListener
{
	void executionStarted();

	void executionCompleted();

	void executionFailed(Throwable th);
}
