// Replacement of outside code: the launch-application command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The launch-application command.
 */
public class LaunchApp extends ElementInstance
{
	public LaunchApp(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		define("ApplicationName", "");
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}

	public String getAppName()
	{
		return getStringValue("ApplicationName");
	}

	public void setAppName(String value)
	{
		setValue("ApplicationName", value);
	}
}
