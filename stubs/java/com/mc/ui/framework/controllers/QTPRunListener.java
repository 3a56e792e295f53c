// Replacement of outside code: listener of QTP test runs starting and stopping.
package com.mc.ui.framework.controllers;

/**
 * Told when a QTP run starts and stops.
 */
public interface QTPRunListener
{
	void runStarted();

	void runStopped();
}
