// Replacement of outside code: a wait-for-text helper: the text to find, the screen area to read and the reading options.
package com.mc.script.commands.element;

/**
 * A wait-for-text helper: the text to find, the screen area to read and the reading options.
 */
public class HelperWaitText extends ElementHelper
{
	public HelperWaitText()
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
		define("TextToWait", "");
		define("TextLanguage", "");
		define("TextForeground", Integer.valueOf(0));
		define("TextBackground", Integer.valueOf(0));
		define("SelectedColor", Integer.valueOf(0));
		define("AllowedMismatchCharacters", Integer.valueOf(0));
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

	public String getTextToWait()
	{
		return getStringValue("TextToWait");
	}

	public void setTextToWait(String value)
	{
		setValue("TextToWait", value);
	}

	public String getTextToWaitLanguage()
	{
		return getStringValue("TextLanguage");
	}

	public void setTextToWaitLanguage(String value)
	{
		setValue("TextLanguage", value);
	}

	public int getTextForeground()
	{
		return getIntValue("TextForeground");
	}

	public void setTextForeground(int value)
	{
		setValue("TextForeground", value);
	}

	public int getTextBackground()
	{
		return getIntValue("TextBackground");
	}

	public void setTextBackground(int value)
	{
		setValue("TextBackground", value);
	}

	public int getSelectedColor()
	{
		return getIntValue("SelectedColor");
	}

	public void setSelectedColor(int value)
	{
		setValue("SelectedColor", value);
	}

	public int getFailThreshold()
	{
		return getIntValue("AllowedMismatchCharacters");
	}

	public void setFailThreshold(int value)
	{
		setValue("AllowedMismatchCharacters", value);
	}
}
