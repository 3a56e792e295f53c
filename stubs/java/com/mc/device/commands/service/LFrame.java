// Replacement of outside code: one object (frame) of a device screen layout.
package com.mc.device.commands.service;

import java.awt.Rectangle;
import java.util.Objects;

/**
 * A frame of the on-device layout: its class, text and description, its bounds in layout
 * coordinates, and the point (deviceX, deviceY) where a touch reaches it.
 */
public class LFrame
{
	public int address;
	public String className;
	public String text;
	public String description;
	public int x;
	public int y;
	public int width;
	public int height;
	public int deviceX;
	public int deviceY;
	/** The frame's bounds in device pixels. */
	public Rectangle deviceBounds = new Rectangle();
	/** How deep the frame is in the layout tree (0 for a top frame). */
	public int depth;

	public Rectangle getBounds()
	{
		return new Rectangle(x, y, width, height);
	}

	/** The frame's text, or its description when it has no text. */
	public String getTextForFrameMatching()
	{
		return isEmpty(text) ? nonNull(description) : text;
	}

	/** The frame's description when asked for and present, else its text. */
	public String getTextForFrameMatching(boolean useDescription)
	{
		if (useDescription && !isEmpty(description))
		{
			return description;
		}
		return nonNull(text);
	}

	private static boolean isEmpty(String value)
	{
		return value == null || value.isEmpty();
	}

	private static String nonNull(String value)
	{
		return value == null ? "" : value;
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof LFrame))
		{
			return false;
		}
		LFrame frame = (LFrame) other;
		return address == frame.address && x == frame.x && y == frame.y && width == frame.width && height == frame.height
			&& Objects.equals(className, frame.className);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(address, x, y, width, height, className);
	}

	@Override
	public String toString()
	{
		return OnDeviceLFrameStringConverter.convertToString(this);
	}
}
