// Replacement of outside code: a wait-for-object helper: the on-device object to wait for and where it was found.
package com.mc.script.commands.element;

/**
 * A wait-for-object helper: the on-device object to wait for and where it was found.
 */
public class HelperWaitObject extends ElementHelper
{
	public HelperWaitObject()
	{
		define("ObjectId", "");
		define("DeviceXMLString", "");
		define("UseDescription", Boolean.FALSE);
		define("ScrollDirection", Integer.valueOf(0));
		define("ScrollSize", Integer.valueOf(0));
	}

	public String getObjectId()
	{
		return getStringValue("ObjectId");
	}

	public void setObjectId(String value)
	{
		setValue("ObjectId", value);
	}

	public String getDeviceXMLString()
	{
		return getStringValue("DeviceXMLString");
	}

	public void setDeviceXMLString(String value)
	{
		setValue("DeviceXMLString", value);
	}

	public boolean getUseDescription()
	{
		return getBoolValue("UseDescription");
	}

	public void setUseDescription(boolean value)
	{
		setValue("UseDescription", value);
	}

	public int getScrollDirection()
	{
		return getIntValue("ScrollDirection");
	}

	public void setScrollDirection(int value)
	{
		setValue("ScrollDirection", value);
	}

	public int getScrollSize()
	{
		return getIntValue("ScrollSize");
	}

	public void setScrollSize(int value)
	{
		setValue("ScrollSize", value);
	}
}
