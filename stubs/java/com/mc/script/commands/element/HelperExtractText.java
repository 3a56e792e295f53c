// Replacement of outside code: a text extraction helper: which part of the read text to keep, and the wait-for-text helper that reads it.
package com.mc.script.commands.element;

/**
 * A text extraction helper: which part of the read text to keep, and the wait-for-text helper that reads it.
 */
public class HelperExtractText extends ElementHelper implements TextExtractionValues
{
	public HelperExtractText()
	{
		TextExtractionValues.define(this);
		defineHelper(HelperWaitText.class);
	}

	public HelperWaitText getHelperWaitText()
	{
		return getHelper(HelperWaitText.class);
	}
}
