// Replacement of outside code: builds text-reading settings and cuts the wanted part out of read text.
package com.mc.api.util;

import com.mc.api.device.helper.TextHelper;
import com.mc.api.script.IScriptContext;
import com.mc.script.commands.element.ExtractText;
import com.mc.script.commands.element.HelperExtractText;
import com.mc.script.commands.element.HelperWaitText;

import java.awt.Rectangle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils
{
	/** How the wanted part is cut out of the read text; stored by ordinal. */
	public enum TextExtractionType
	{
		NONE, TEXT_BETWEEN, TEXT_AFTER, TEXT_REGEXP
	}

	/** The reading settings of a wait-for-text helper: its selection (when used), colours, language. */
	public static TextHelper createTextHelper(HelperWaitText helper)
	{
		final TextHelper textHelper = new TextHelper();
		if (helper.getIncludeSelection())
			textHelper.setRegion(new Rectangle(helper.getSelectX(), helper.getSelectY(), helper.getSelectW(), helper.getSelectH()));
		textHelper.setBackgroundColor(helper.getTextBackground());
		textHelper.setForegroundColor(helper.getTextForeground());
		textHelper.setTransformationParam(helper.getSelectedColor());
		textHelper.setLanguage(helper.getTextToWaitLanguage());
		textHelper.setFailThreshold(helper.getFailThreshold());
		return textHelper;
	}

	/**
	 * Cuts the part the command asks for out of the read text.
	 * @param context the running script, whose parameters "${name}" in the words stand for; may be null
	 * @return the part, or null when it is not in the text
	 */
	public static String processExtractedText(String text, ExtractText command, IScriptContext context)
	{
		return process(text, command.getTextExtractionType(), resolve(command.getStartWord(), context), command.getStartWordRegularExp(),
				command.getSkipStartWordOccurances(), resolve(command.getEndWord(), context), command.getEndWordRegularExp(),
				command.getSkipEndWordOccurances(), command.getnChars(), command.getIncludeAfterWordRegularExp(), command.getExtractionRegExp());
	}

	public static String processExtractedText(String text, HelperExtractText helper)
	{
		return process(text, helper.getTextExtractionType(), helper.getStartWord(), helper.getStartWordRegularExp(),
				helper.getSkipStartWordOccurances(), helper.getEndWord(), helper.getEndWordRegularExp(),
				helper.getSkipEndWordOccurances(), helper.getnChars(), helper.getIncludeAfterWordRegularExp(), helper.getExtractionRegExp());
	}

	private static String resolve(String word, IScriptContext context)
	{
		if (word == null || context == null)
			return word;
		final Matcher matcher = Pattern.compile("\\$\\{([^}]+)\\}").matcher(word);
		final StringBuffer result = new StringBuffer();
		while (matcher.find())
		{
			final String value = context.getParameter(matcher.group(1));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * TEXT_BETWEEN: the text after the (skip+1)th start word and before the following (skip+1)th
	 * end word. TEXT_AFTER: n characters after the start word, or, with afterIsRegExp, the match
	 * of the n-chars field as a pattern right after it. TEXT_REGEXP: the pattern's first group,
	 * or its whole match. For example "Total: 42 EUR" between "Total:" and "EUR" gives "42".
	 */
	private static String process(String text, int type, String startWord, boolean startIsRegExp, int skipStart,
			String endWord, boolean endIsRegExp, int skipEnd, String nChars, boolean afterIsRegExp, String regExp)
	{
		if (text == null)
			return null;
		final TextExtractionType extractionType = type >= 0 && type < TextExtractionType.values().length ? TextExtractionType.values()[type] : TextExtractionType.NONE;
		switch (extractionType)
		{
			case TEXT_BETWEEN:
			{
				final int start = findEnd(text, startWord, startIsRegExp, skipStart, 0);
				if (start < 0)
					return null;
				final int end = findStart(text, endWord, endIsRegExp, skipEnd, start);
				return end < 0 ? null : text.substring(start, end).trim();
			}
			case TEXT_AFTER:
			{
				final int start = findEnd(text, startWord, startIsRegExp, skipStart, 0);
				if (start < 0 || nChars == null)
					return null;
				if (afterIsRegExp)
				{
					final Matcher matcher = Pattern.compile(nChars).matcher(text);
					return matcher.find(start) && matcher.start() == start ? matcher.group() : null;
				}
				final String rest = text.substring(start).replaceFirst("^\\s+", "");
				try
				{
					return rest.substring(0, Math.min(rest.length(), Integer.parseInt(nChars.trim())));
				}
				catch (NumberFormatException e)
				{
					return null;
				}
			}
			case TEXT_REGEXP:
			{
				if (regExp == null || regExp.isEmpty())
					return null;
				final Matcher matcher = Pattern.compile(regExp).matcher(text);
				if (!matcher.find())
					return null;
				return matcher.groupCount() > 0 && matcher.group(1) != null ? matcher.group(1) : matcher.group();
			}
			default:
				return text;
		}
	}

	/** Where the (skip+1)th occurrence from 'from' begins, or -1; an empty word gives the end. */
	private static int findStart(String text, String word, boolean isRegExp, int skip, int from)
	{
		if (word == null || word.isEmpty())
			return text.length();
		final Matcher matcher = Pattern.compile(isRegExp ? word : Pattern.quote(word)).matcher(text);
		int position = from;
		for (int i = 0; i <= Math.max(0, skip); i++)
		{
			if (!matcher.find(position))
				return -1;
			position = matcher.end();
			if (i == Math.max(0, skip))
				return matcher.start();
		}
		return -1;
	}

	/** Where the (skip+1)th occurrence from 'from' ends, or -1; an empty word gives 'from'. */
	private static int findEnd(String text, String word, boolean isRegExp, int skip, int from)
	{
		if (word == null || word.isEmpty())
			return from;
		final Matcher matcher = Pattern.compile(isRegExp ? word : Pattern.quote(word)).matcher(text);
		int position = from;
		for (int i = 0; i <= Math.max(0, skip); i++)
		{
			if (!matcher.find(position))
				return -1;
			position = matcher.end();
		}
		return position;
	}
}
