// Replacement of outside code: the extract-text command: read text from the screen and keep part of it.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The extract-text command: read text from the screen and keep part of it.
 */
public class ExtractText extends ElementInstance
{
	public ExtractText(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		define("TextExtractionType", Integer.valueOf(0));
		define("StartWord", "");
		define("StartWordRegularExp", Boolean.FALSE);
		define("EndWord", "");
		define("EndWordRegularExp", Boolean.FALSE);
		define("nChars", "");
		define("SkipStartWordOccurances", Integer.valueOf(0));
		define("SkipEndWordOccurances", Integer.valueOf(0));
		define("IncludeAfterWordRegularExp", Boolean.FALSE);
		define("ExtractionRegExp", "");
		defineHelper(HelperWaitText.class);
		defineHelper(HelperExtractText.class);
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}

	public int getTextExtractionType()
	{
		return getIntValue("TextExtractionType");
	}

	public void setTextExtractionType(int value)
	{
		setValue("TextExtractionType", value);
	}

	public String getStartWord()
	{
		return getStringValue("StartWord");
	}

	public void setStartWord(String value)
	{
		setValue("StartWord", value);
	}

	public boolean getStartWordRegularExp()
	{
		return getBoolValue("StartWordRegularExp");
	}

	public void setStartWordRegularExp(boolean value)
	{
		setValue("StartWordRegularExp", value);
	}

	public String getEndWord()
	{
		return getStringValue("EndWord");
	}

	public void setEndWord(String value)
	{
		setValue("EndWord", value);
	}

	public boolean getEndWordRegularExp()
	{
		return getBoolValue("EndWordRegularExp");
	}

	public void setEndWordRegularExp(boolean value)
	{
		setValue("EndWordRegularExp", value);
	}

	public String getnChars()
	{
		return getStringValue("nChars");
	}

	public void setnChars(String value)
	{
		setValue("nChars", value);
	}

	public int getSkipStartWordOccurances()
	{
		return getIntValue("SkipStartWordOccurances");
	}

	public void setSkipStartWordOccurances(int value)
	{
		setValue("SkipStartWordOccurances", value);
	}

	public int getSkipEndWordOccurances()
	{
		return getIntValue("SkipEndWordOccurances");
	}

	public void setSkipEndWordOccurances(int value)
	{
		setValue("SkipEndWordOccurances", value);
	}

	public boolean getIncludeAfterWordRegularExp()
	{
		return getBoolValue("IncludeAfterWordRegularExp");
	}

	public void setIncludeAfterWordRegularExp(boolean value)
	{
		setValue("IncludeAfterWordRegularExp", value);
	}

	public String getExtractionRegExp()
	{
		return getStringValue("ExtractionRegExp");
	}

	public void setExtractionRegExp(String value)
	{
		setValue("ExtractionRegExp", value);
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
