// Replacement of outside code: the find-and-touch command: find a text or an image, then touch it.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The find-and-touch command: find a text or an image, then touch it.
 * ActiveFindHelper names the helper class that finds (HelperWaitText or HelperWaitImage).
 */
public class AdvancedFindAndTouch extends ElementInstance
{
	public AdvancedFindAndTouch(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		define("ActiveFindHelper", "HelperWaitText");
		define("ActiveTouchHelper", "HelperRegularTouch");
		define("TimeOut", Double.valueOf(30));
		defineHelper(HelperWaitText.class);
		defineHelper(HelperWaitImage.class);
		defineHelper(HelperRegularTouch.class);
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}

	public String getActiveFindHelper()
	{
		return getStringValue("ActiveFindHelper");
	}

	public void setActiveFindHelper(String value)
	{
		setValue("ActiveFindHelper", value);
	}

	public double getTimeout()
	{
		return getDoubleValue("TimeOut");
	}

	public void setTimeout(double value)
	{
		setValue("TimeOut", value);
	}

	public HelperWaitText getHelperWaitText()
	{
		return getHelper(HelperWaitText.class);
	}

	public HelperWaitText getAlwaysHelperWaitText()
	{
		return getAlwaysHelper(HelperWaitText.class);
	}

	public HelperWaitImage getHelperWaitImage()
	{
		return getHelper(HelperWaitImage.class);
	}

	public HelperWaitImage getAlwaysHelperWaitImage()
	{
		return getAlwaysHelper(HelperWaitImage.class);
	}

	public HelperRegularTouch getAlwaysHelperRegularTouch()
	{
		return getAlwaysHelper(HelperRegularTouch.class);
	}
}
