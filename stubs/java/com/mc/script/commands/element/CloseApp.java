// Replacement of outside code: the close-application command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The close-application command.
 */
public class CloseApp extends ElementInstance
{
	public CloseApp(ScriptElement element, boolean parseXMLData)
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
