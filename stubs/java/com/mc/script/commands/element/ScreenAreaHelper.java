// Replacement of outside code: the part the wait-for-image and wait-for-text helpers share: the screen image and the selected part of it.
package com.mc.script.commands.element;

/**
 * Base of {@link HelperWaitImage} and {@link HelperWaitText}: the screen image they were made on and
 * the part of it that is selected.
 */
public abstract class ScreenAreaHelper extends ElementHelper
{
	protected ScreenAreaHelper()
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
}
