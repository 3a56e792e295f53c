// Replacement of outside code: the open-browser command: the URL to open and how.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The open-browser command: the URL to open and how.
 */
public class BrowserOpen extends ElementInstance
{
	public BrowserOpen(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		define("URL", "");
		define("ClearCache", Boolean.FALSE);
		define("OpenWithWebAgent", Boolean.FALSE);
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}

	public String getURL()
	{
		return getStringValue("URL");
	}

	public void setURL(String value)
	{
		setValue("URL", value);
	}

	public boolean getClearCache()
	{
		return getBoolValue("ClearCache");
	}

	public void setClearCache(boolean value)
	{
		setValue("ClearCache", value);
	}

	public boolean getOpenWithWebAgent()
	{
		return getBoolValue("OpenWithWebAgent");
	}

	public void setOpenWithWebAgent(boolean value)
	{
		setValue("OpenWithWebAgent", value);
	}
}
