// Replacement of outside code: a wait-for-image helper: the image to find, the part of it to use and the match tolerances.
package com.mc.script.commands.element;

/**
 * A wait-for-image helper: the image to find, the part of it to use and the match tolerances.
 */
public class HelperWaitImage extends ElementHelper
{
	public HelperWaitImage()
	{
		define("IncludeSelection", Boolean.FALSE);
		define("SelectX", Integer.valueOf(0));
		define("SelectY", Integer.valueOf(0));
		define("SelectW", Integer.valueOf(0));
		define("SelectH", Integer.valueOf(0));
		define("ImageWidth", Integer.valueOf(0));
		define("ImageHeight", Integer.valueOf(0));
		define("SecondaryDisplay", Boolean.FALSE);
		define("ImageHeaderId", "");
		define("ImageFormat", "");
		define("ImageVersion", Integer.valueOf(0));
		define("RawImageData", "");
		define("FixedImage", Boolean.FALSE);
		define("PixelThreshold", Integer.valueOf(0));
		define("ColorThreshold", Integer.valueOf(0));
		define("AreaThreshold", Integer.valueOf(0));
		define("ImageValid", Boolean.FALSE);
	}

	public boolean getIncludeSelection()
	{
		return getBoolValue("IncludeSelection");
	}

	public void setIncludeSelection(boolean value)
	{
		setValue("IncludeSelection", value);
	}

	public int getSelectX()
	{
		return getIntValue("SelectX");
	}

	public void setSelectX(int value)
	{
		setValue("SelectX", value);
	}

	public int getSelectY()
	{
		return getIntValue("SelectY");
	}

	public void setSelectY(int value)
	{
		setValue("SelectY", value);
	}

	public int getSelectW()
	{
		return getIntValue("SelectW");
	}

	public void setSelectW(int value)
	{
		setValue("SelectW", value);
	}

	public int getSelectH()
	{
		return getIntValue("SelectH");
	}

	public void setSelectH(int value)
	{
		setValue("SelectH", value);
	}

	public int getImageWidth()
	{
		return getIntValue("ImageWidth");
	}

	public void setImageWidth(int value)
	{
		setValue("ImageWidth", value);
	}

	public int getImageHeight()
	{
		return getIntValue("ImageHeight");
	}

	public void setImageHeight(int value)
	{
		setValue("ImageHeight", value);
	}

	public boolean getSecondaryDisplay()
	{
		return getBoolValue("SecondaryDisplay");
	}

	public void setSecondaryDisplay(boolean value)
	{
		setValue("SecondaryDisplay", value);
	}

	public String getImageHeaderId()
	{
		return getStringValue("ImageHeaderId");
	}

	public void setImageHeaderId(String value)
	{
		setValue("ImageHeaderId", value);
	}

	public String getImageFormat()
	{
		return getStringValue("ImageFormat");
	}

	public void setImageFormat(String value)
	{
		setValue("ImageFormat", value);
	}

	public int getImageVersion()
	{
		return getIntValue("ImageVersion");
	}

	public void setImageVersion(int value)
	{
		setValue("ImageVersion", value);
	}

	public String getRawImageData()
	{
		return getStringValue("RawImageData");
	}

	public void setRawImageData(String value)
	{
		setValue("RawImageData", value);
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
