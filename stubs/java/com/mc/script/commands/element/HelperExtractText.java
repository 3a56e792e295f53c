// Replacement of outside code: a text extraction helper: which part of the read text to keep, and the wait-for-text helper that reads it.
package com.mc.script.commands.element;

/**
 * A text extraction helper: which part of the read text to keep, and the wait-for-text helper that reads it.
 */
public class HelperExtractText extends ElementHelper
{
	public HelperExtractText()
	{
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
}
