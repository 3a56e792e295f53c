// Replacement of outside code: a wait-for-image helper: the image to find, the part of it to use and the match tolerances.
package com.mc.script.commands.element;

/**
 * A wait-for-image helper: the image to find, the part of it to use and the match tolerances.
 */
public class HelperWaitImage extends ElementHelper
{
	public HelperWaitImage()
	{
		define("UsePartOfImage", Boolean.FALSE);
		define("SelectX", Integer.valueOf(0));
		define("SelectY", Integer.valueOf(0));
		define("Width", Integer.valueOf(0));
		define("Height", Integer.valueOf(0));
		define("ImageWidth", Integer.valueOf(0));
		define("ImageHeight", Integer.valueOf(0));
		define("IsSecondaryDisplay", Boolean.FALSE);
		define("ImageID", "");
		define("ImageFormat", "");
		define("ImageVersion", Integer.valueOf(0));
		define("RawImageData", "");
		define("UseFixed", Boolean.FALSE);
		define("PixelTolerance", Integer.valueOf(0));
		define("ColorTolerance", Integer.valueOf(0));
		define("AreaThreshold", Integer.valueOf(0));
		define("ImageValid", Boolean.FALSE);
	}

	public boolean getIncludeSelection()
	{
		return getBoolValue("UsePartOfImage");
	}

	public void setIncludeSelection(boolean value)
	{
		setValue("UsePartOfImage", value);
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
		return getIntValue("Width");
	}

	public void setSelectW(int value)
	{
		setValue("Width", value);
	}

	public int getSelectH()
	{
		return getIntValue("Height");
	}

	public void setSelectH(int value)
	{
		setValue("Height", value);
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
		return getBoolValue("IsSecondaryDisplay");
	}

	public void setSecondaryDisplay(boolean value)
	{
		setValue("IsSecondaryDisplay", value);
	}

	public String getImageHeaderId()
	{
		return getStringValue("ImageID");
	}

	public void setImageHeaderId(String value)
	{
		setValue("ImageID", value);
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
		return getBoolValue("UseFixed");
	}

	public void setFixedImage(boolean value)
	{
		setValue("UseFixed", value);
	}

	public int getPixelThreshold()
	{
		return getIntValue("PixelTolerance");
	}

	public void setPixelThreshold(int value)
	{
		setValue("PixelTolerance", value);
	}

	public int getColorThreshold()
	{
		return getIntValue("ColorTolerance");
	}

	public void setColorThreshold(int value)
	{
		setValue("ColorTolerance", value);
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
