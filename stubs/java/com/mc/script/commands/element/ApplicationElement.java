// Replacement of outside code: the part the launch- and close-application commands share: the application's name.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * Base of {@link LaunchApp} and {@link CloseApp}: the application they act on.
 */
public abstract class ApplicationElement extends ElementInstance
{
	protected ApplicationElement(ScriptElement element, boolean parseXMLData)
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
