// Replacement of outside code: a touch helper: where to touch, relative to what was found, and how long to hold.
package com.mc.script.commands.element;

/**
 * A touch helper: where to touch, relative to what was found, and how long to hold.
 */
public class HelperRegularTouch extends ElementHelper
{
	public HelperRegularTouch()
	{
		define("LocationX", Integer.valueOf(0));
		define("LocationY", Integer.valueOf(0));
		define("HoldTime", Integer.valueOf(0));
	}

	public int getLocationX()
	{
		return getIntValue("LocationX");
	}

	public void setLocationX(int value)
	{
		setValue("LocationX", value);
	}

	public int getLocationY()
	{
		return getIntValue("LocationY");
	}

	public void setLocationY(int value)
	{
		setValue("LocationY", value);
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
