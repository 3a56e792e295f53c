// Replacement of outside code: the values the extract-text command and the text extraction helper share: which part of the read text to keep.
package com.mc.script.commands.element;

/**
 * Which part of the read text to keep: values that both {@link ExtractText} (a command) and
 * {@link HelperExtractText} (a helper) hold as their own, so they are written in either one's node.
 */
public interface TextExtractionValues
{
	/** Declares the values with their defaults, in the order they are written. */
	static void define(ElementData data)
	{
		data.define("TextExtractionType", Integer.valueOf(0));
		data.define("StartWord", "");
		data.define("StartWordRegularExp", Boolean.FALSE);
		data.define("EndWord", "");
		data.define("EndWordRegularExp", Boolean.FALSE);
		data.define("nChars", "");
		data.define("SkipStartWordOccurances", Integer.valueOf(0));
		data.define("SkipEndWordOccurances", Integer.valueOf(0));
		data.define("IncludeAfterWordRegularExp", Boolean.FALSE);
		data.define("ExtractionRegExp", "");
	}

	/** The element or helper that holds the values. */
	private ElementData values()
	{
		return (ElementData) this;
	}

	default int getTextExtractionType()
	{
		return values().getIntValue("TextExtractionType");
	}

	default void setTextExtractionType(int value)
	{
		values().setValue("TextExtractionType", value);
	}

	default String getStartWord()
	{
		return values().getStringValue("StartWord");
	}

	default void setStartWord(String value)
	{
		values().setValue("StartWord", value);
	}

	default boolean getStartWordRegularExp()
	{
		return values().getBoolValue("StartWordRegularExp");
	}

	default void setStartWordRegularExp(boolean value)
	{
		values().setValue("StartWordRegularExp", value);
	}

	default String getEndWord()
	{
		return values().getStringValue("EndWord");
	}

	default void setEndWord(String value)
	{
		values().setValue("EndWord", value);
	}

	default boolean getEndWordRegularExp()
	{
		return values().getBoolValue("EndWordRegularExp");
	}

	default void setEndWordRegularExp(boolean value)
	{
		values().setValue("EndWordRegularExp", value);
	}

	default String getnChars()
	{
		return values().getStringValue("nChars");
	}

	default void setnChars(String value)
	{
		values().setValue("nChars", value);
	}

	default int getSkipStartWordOccurances()
	{
		return values().getIntValue("SkipStartWordOccurances");
	}

	default void setSkipStartWordOccurances(int value)
	{
		values().setValue("SkipStartWordOccurances", value);
	}

	default int getSkipEndWordOccurances()
	{
		return values().getIntValue("SkipEndWordOccurances");
	}

	default void setSkipEndWordOccurances(int value)
	{
		values().setValue("SkipEndWordOccurances", value);
	}

	default boolean getIncludeAfterWordRegularExp()
	{
		return values().getBoolValue("IncludeAfterWordRegularExp");
	}

	default void setIncludeAfterWordRegularExp(boolean value)
	{
		values().setValue("IncludeAfterWordRegularExp", value);
	}

	default String getExtractionRegExp()
	{
		return values().getStringValue("ExtractionRegExp");
	}

	default void setExtractionRegExp(String value)
	{
		values().setValue("ExtractionRegExp", value);
	}
}
