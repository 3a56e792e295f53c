// Replacement of outside code: something that can stop the QTP item running now.
package com.mc.ui.framework.controllers;

/**
 * Stops the item of a QTP run that is running now.
 */
public interface QTPStopRun
{
	void stopCurrentRunItem();
}
