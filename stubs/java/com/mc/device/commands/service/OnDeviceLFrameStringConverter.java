// Replacement of outside code: the object id string of a layout frame.
package com.mc.device.commands.service;

/**
 * Writes a frame as "frame,class,address,text": comma separated, the third token is the frame's
 * address, which identifies it in the layout.
 */
public class OnDeviceLFrameStringConverter
{
	public static String convertToString(LFrame frame)
	{
		return "frame," + frame.className + "," + frame.address + "," + frame.getTextForFrameMatching(false);
	}
}
