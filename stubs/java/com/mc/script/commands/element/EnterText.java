// Replacement of outside code: the enter-text command: the text to type into an on-device object.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The enter-text command: the text to type into an on-device object.
 */
public class EnterText extends ElementInstance implements ObjectSearchValues
{
	public EnterText(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		define("TextToEnter", "");
		define("DeviceObjectId", "");
		define("DeviceXMLString", "");
		define("ScrollDirection", Integer.valueOf(0));
		define("ScrollSize", Integer.valueOf(0));
		define("ClearTextFirst", Boolean.FALSE);
		define("ClickToFocus", Boolean.FALSE);
		define("ClearSecureField", Boolean.FALSE);
		define("isPasswordField", Boolean.FALSE);
		define("UseDescription", Boolean.FALSE);
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}

	public String getTextToEnter()
	{
		return getStringValue("TextToEnter");
	}

	public void setTextToEnter(String value)
	{
		setValue("TextToEnter", value);
	}

	public String getDeviceObjectId()
	{
		return getStringValue("DeviceObjectId");
	}

	public void setDeviceObjectId(String value)
	{
		setValue("DeviceObjectId", value);
	}

	public boolean getClearTextFirst()
	{
		return getBoolValue("ClearTextFirst");
	}

	public void setClearTextFirst(boolean value)
	{
		setValue("ClearTextFirst", value);
	}

	public boolean getClickToFocus()
	{
		return getBoolValue("ClickToFocus");
	}

	public void setClickToFocus(boolean value)
	{
		setValue("ClickToFocus", value);
	}

	public boolean getClearSecureField()
	{
		return getBoolValue("ClearSecureField");
	}

	public void setClearSecureField(boolean value)
	{
		setValue("ClearSecureField", value);
	}

	public boolean getisPasswordField()
	{
		return getBoolValue("isPasswordField");
	}

	public void setisPasswordField(boolean value)
	{
		setValue("isPasswordField", value);
	}
}
