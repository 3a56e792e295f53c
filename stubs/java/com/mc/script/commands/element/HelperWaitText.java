// Replacement of outside code: a wait-for-text helper: the text to find, the screen area to read and the reading options.
package com.mc.script.commands.element;

/**
 * A wait-for-text helper: the text to find, the screen area to read and the reading options.
 */
public class HelperWaitText extends ElementHelper
{
	public HelperWaitText()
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
		define("TextToWait", "");
		define("TextToWaitLanguage", "");
		define("TextForeground", Integer.valueOf(0));
		define("TextBackground", Integer.valueOf(0));
		define("SelectedColor", Integer.valueOf(0));
		define("FailThreshold", Integer.valueOf(0));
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
		return getStringValue("TextToWaitLanguage");
	}

	public void setTextToWaitLanguage(String value)
	{
		setValue("TextToWaitLanguage", value);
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
		return getIntValue("FailThreshold");
	}

	public void setFailThreshold(int value)
	{
		setValue("FailThreshold", value);
	}
}
