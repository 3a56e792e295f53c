// Replacement of outside code: a wait-for-object helper: the on-device object to wait for and where it was found.
package com.mc.script.commands.element;

/**
 * A wait-for-object helper: the on-device object to wait for and where it was found.
 */
public class HelperWaitObject extends ElementHelper implements ObjectSearchValues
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
}
