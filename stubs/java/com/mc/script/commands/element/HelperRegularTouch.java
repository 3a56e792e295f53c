// Replacement of outside code: a touch helper: where to touch, relative to what was found, and how long to hold.
package com.mc.script.commands.element;

/**
 * A touch helper: where to touch, relative to what was found, and how long to hold.
 */
public class HelperRegularTouch extends ElementHelper
{
	public HelperRegularTouch()
	{
		define("XOffset", Integer.valueOf(0));
		define("YOffset", Integer.valueOf(0));
		define("HoldTime", Integer.valueOf(0));
	}

	public int getLocationX()
	{
		return getIntValue("XOffset");
	}

	public void setLocationX(int value)
	{
		setValue("XOffset", value);
	}

	public int getLocationY()
	{
		return getIntValue("YOffset");
	}

	public void setLocationY(int value)
	{
		setValue("YOffset", value);
	}

	public int getHoldTime()
	{
		return getIntValue("HoldTime");
	}

	public void setHoldTime(int value)
	{
		setValue("HoldTime", value);
	}

	/** A null hold time means no hold. */
	public void setHoldTime(Integer holdTime)
	{
		setValue("HoldTime", holdTime == null ? Integer.valueOf(0) : holdTime);
	}
}
