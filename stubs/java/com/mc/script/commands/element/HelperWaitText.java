// Replacement of outside code: a wait-for-text helper: the text to find, the screen area to read and the reading options.
package com.mc.script.commands.element;

/**
 * A wait-for-text helper: the text to find, the screen area to read and the reading options.
 */
public class HelperWaitText extends ScreenAreaHelper
{
	public HelperWaitText()
	{
		define("TextToWait", "");
		define("TextToWaitLanguage", "");
		define("TextForeground", Integer.valueOf(0));
		define("TextBackground", Integer.valueOf(0));
		define("SelectedColor", Integer.valueOf(0));
		define("FailThreshold", Integer.valueOf(0));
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
