// Replacement of outside code: the extract-text command: read text from the screen and keep part of it.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The extract-text command: read text from the screen and keep part of it.
 */
public class ExtractText extends ElementInstance implements TextExtractionValues
{
	public ExtractText(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		TextExtractionValues.define(this);
		defineHelper(HelperWaitText.class);
		defineHelper(HelperExtractText.class);
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}

	public HelperWaitText getHelperWaitText()
	{
		return getHelper(HelperWaitText.class);
	}

	public HelperWaitText getAlwaysHelperWaitText()
	{
		return getAlwaysHelper(HelperWaitText.class);
	}

	public HelperExtractText getHelperExtractText()
	{
		return getHelper(HelperExtractText.class);
	}
}
