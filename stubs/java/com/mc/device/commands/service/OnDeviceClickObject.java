// Replacement of outside code: finds an on-device object by its text in the device layout.
package com.mc.device.commands.service;

import com.mc.common.ensemble.DeviceIF;

import java.awt.Dimension;
import java.util.Vector;

public class OnDeviceClickObject
{
	/**
	 * Looks at the device layout until the index-th (1-based) frame with the text is in it, or the
	 * timeout (seconds) passes. The scroll settings say how the caller may scroll between looks;
	 * this wait only looks.
	 *
	 * @param framesOut receives the frames of the last layout when not null
	 * @param screenSizeOut receives the layout size
	 * @param stringListOut receives the texts of the last layout's frames
	 * @param startDelayMs how long to wait before the first look
	 * @return the frame, or null with the reason in errorMessageOut
	 */
	public static LFrame waitForText(DeviceIF device, Vector<LFrame> framesOut, String text, int index, int timeoutSeconds,
		OnDeviceScroll.ScrollDirection direction, OnDeviceScroll.ScrollSize size, Dimension screenSizeOut, Vector<String> stringListOut,
		int startDelayMs, StringBuilder errorMessageOut, StringBuilder layoutXMLOut, boolean useDescription)
	{
		long end = System.currentTimeMillis() + startDelayMs + Math.max(0, timeoutSeconds) * 1000L;
		try
		{
			Thread.sleep(Math.max(0, startDelayMs));
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			errorMessageOut.append("Interrupted");
			return null;
		}
		do
		{
			Vector<LFrame> frames = OnDeviceLayoutService.requestFrames(device, errorMessageOut, layoutXMLOut, screenSizeOut);
			if (frames != null)
			{
				if (framesOut != null)
				{
					framesOut.clear();
					framesOut.addAll(frames);
				}
				stringListOut.clear();
				for (LFrame frame : frames)
				{
					stringListOut.add(frame.getTextForFrameMatching(useDescription));
				}
				LFrame found = OnDeviceLayoutService.findFrame(frames, text, index, useDescription);
				if (found != null)
				{
					errorMessageOut.setLength(0);
					return found;
				}
			}
		}
		while (System.currentTimeMillis() < end && OnDeviceLayoutService.pause());
		if (errorMessageOut.length() == 0)
		{
			errorMessageOut.append("Text not found: ").append(text);
		}
		return null;
	}
}
