/*
 * Callback that receives an XPath string when one becomes available.
 */
package com.mc.device.access.web_framework;

public interface IRecordingAvailableEvent {

	void xpathAvailable(String xpath);
}
