// Replacement of outside code: the hardware command: an extension key, or an orientation change with its send string.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The hardware command: an extension key, or an orientation change with its send string.
 */
public class Hardware extends ElementInstance
{
	public Hardware(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		define("ExtensionNum", Integer.valueOf(0));
		define("orientation", Integer.valueOf(0));
		define("SendString", "");
		define("EnableFlip", Boolean.FALSE);
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}

	public int getExtensionNum()
	{
		return getIntValue("ExtensionNum");
	}

	public void setExtensionNum(int value)
	{
		setValue("ExtensionNum", value);
	}

	public int getOrientationState()
	{
		return getIntValue("orientation");
	}

	public void setOrientationState(int value)
	{
		setValue("orientation", value);
	}

	public String getSendString()
	{
		return getStringValue("SendString");
	}

	public void setSendString(String value)
	{
		setValue("SendString", value);
	}

	public boolean getEnableFlip()
	{
		return getBoolValue("EnableFlip");
	}

	public void setEnableFlip(boolean value)
	{
		setValue("EnableFlip", value);
	}
}
