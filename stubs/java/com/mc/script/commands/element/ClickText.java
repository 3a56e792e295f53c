// Replacement of outside code: the click-text command: the on-device object or text to click, found in a layout.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The click-text command: the on-device object or text to click, found in a layout.
 */
public class ClickText extends ElementInstance implements ObjectSearchValues
{
	public ClickText(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		define("TextToClick", "");
		define("ObjectToClick", "");
		define("DeviceXMLString", "");
		define("ScrollDirection", Integer.valueOf(0));
		define("ScrollSize", Integer.valueOf(0));
		define("TextIndex", Integer.valueOf(1));
		define("TextIndexString", "");
		define("UseDescription", Boolean.FALSE);
		define("HoldTime", Integer.valueOf(0));
		define("TimeOut", Double.valueOf(30));
		define("FailOnTimeout", Boolean.TRUE);
		define("ErrorType", "");
		define("MainCategory", "");
		define("SubCategory", "");
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}

	public String getTextToClick()
	{
		return getStringValue("TextToClick");
	}

	public void setTextToClick(String value)
	{
		setValue("TextToClick", value);
	}

	public String getObjectToClick()
	{
		return getStringValue("ObjectToClick");
	}

	public void setObjectToClick(String value)
	{
		setValue("ObjectToClick", value);
	}

	public int getTextIndex()
	{
		return getIntValue("TextIndex");
	}

	public void setTextIndex(int value)
	{
		setValue("TextIndex", value);
	}

	public String getTextIndexString()
	{
		return getStringValue("TextIndexString");
	}

	public void setTextIndexString(String value)
	{
		setValue("TextIndexString", value);
	}

	public int getHoldTime()
	{
		return getIntValue("HoldTime");
	}

	public void setHoldTime(int value)
	{
		setValue("HoldTime", value);
	}

	public double getTimeout()
	{
		return getDoubleValue("TimeOut");
	}

	public void setTimeout(double value)
	{
		setValue("TimeOut", value);
	}

	public boolean getFailOnTimeout()
	{
		return getBoolValue("FailOnTimeout");
	}

	public void setFailOnTimeout(boolean value)
	{
		setValue("FailOnTimeout", value);
	}

	public String getErrorType()
	{
		return getStringValue("ErrorType");
	}

	public void setErrorType(String value)
	{
		setValue("ErrorType", value);
	}

	public String getMainCategory()
	{
		return getStringValue("MainCategory");
	}

	public void setMainCategory(String value)
	{
		setValue("MainCategory", value);
	}

	public String getSubCategory()
	{
		return getStringValue("SubCategory");
	}

	public void setSubCategory(String value)
	{
		setValue("SubCategory", value);
	}
}
