// Replacement of outside code: the close-browser command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The close-browser command.
 */
public class BrowserClose extends ElementInstance
{
	public BrowserClose(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		define("ClearCache", Boolean.FALSE);
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}

	public boolean getClearCache()
	{
		return getBoolValue("ClearCache");
	}

	public void setClearCache(boolean value)
	{
		setValue("ClearCache", value);
	}
}
