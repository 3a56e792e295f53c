// Replacement of outside code: reads the text of an on-device object from the device layout.
package com.mc.device.commands.service;

import com.mc.common.ensemble.DeviceIF;

import java.util.Vector;

public class OnDeviceExtractText
{
	/**
	 * Looks at the device layout until the object is in it, or the timeout (seconds) passes.
	 *
	 * @param framesOut receives the frames of the last layout when not null
	 * @param allStringsOut receives the texts of the object and of the frames inside it
	 * @return the object's text, or null with the reason in errorMessageOut
	 */
	public static String extractTextFromLFrame(String objectId, DeviceIF device, Vector<LFrame> framesOut, int timeoutSeconds,
		Vector<String> allStringsOut, StringBuilder errorMessageOut, StringBuilder layoutXMLOut, boolean useDescription)
	{
		long end = System.currentTimeMillis() + Math.max(0, timeoutSeconds) * 1000L;
		StringBuilder error = new StringBuilder();
		do
		{
			Vector<LFrame> frames = OnDeviceLayoutService.requestFrames(device, error, layoutXMLOut, null);
			LFrame found = frames == null ? null : OnDeviceLayoutService.findFrame(frames, objectId);
			if (found != null)
			{
				if (framesOut != null)
				{
					framesOut.clear();
					framesOut.addAll(frames);
				}
				allStringsOut.clear();
				for (int i = frames.indexOf(found); i < frames.size(); i++)
				{
					LFrame frame = frames.get(i);
					if (frame != found && frame.depth <= found.depth)
					{
						break;
					}
					allStringsOut.add(frame.getTextForFrameMatching(useDescription));
				}
				return found.getTextForFrameMatching(useDescription);
			}
		}
		while (System.currentTimeMillis() < end && OnDeviceLayoutService.pause());
		errorMessageOut.append(error.length() > 0 ? error.toString() : "Object not found: " + objectId);
		return null;
	}
}
