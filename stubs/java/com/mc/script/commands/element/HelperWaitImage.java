// Replacement of outside code: a wait-for-image helper: the image to find, the part of it to use and the match tolerances.
package com.mc.script.commands.element;

/**
 * A wait-for-image helper: the image to find, the part of it to use and the match tolerances.
 */
public class HelperWaitImage extends ScreenAreaHelper
{
	public HelperWaitImage()
	{
		define("FixedImage", Boolean.FALSE);
		// the wait image page's defaults: all pixels alike, colours within 30 %, the whole area
		define("PixelThreshold", Integer.valueOf(100));
		define("ColorThreshold", Integer.valueOf(70));
		define("AreaThreshold", Integer.valueOf(100));
		define("ImageValid", Boolean.FALSE);
	}

	public boolean getFixedImage()
	{
		return getBoolValue("FixedImage");
	}

	public void setFixedImage(boolean value)
	{
		setValue("FixedImage", value);
	}

	public int getPixelThreshold()
	{
		return getIntValue("PixelThreshold");
	}

	public void setPixelThreshold(int value)
	{
		setValue("PixelThreshold", value);
	}

	public int getColorThreshold()
	{
		return getIntValue("ColorThreshold");
	}

	public void setColorThreshold(int value)
	{
		setValue("ColorThreshold", value);
	}

	public int getAreaThreshold()
	{
		return getIntValue("AreaThreshold");
	}

	public void setAreaThreshold(int value)
	{
		setValue("AreaThreshold", value);
	}

	public boolean isImageValid()
	{
		return getBoolValue("ImageValid");
	}

	public void setImageValid(boolean value)
	{
		setValue("ImageValid", value);
	}
}
