// Replacement of outside code: text helpers: labels that fit, camel case to words, and reading part of an extracted text.
package com.mc.ui.framework.utils;

import com.mc.api.device.helper.TextHelper;
import com.mc.script.commands.element.ExtractText;
import com.mc.script.commands.element.HelperExtractText;
import com.mc.script.commands.element.HelperWaitText;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;

/**
 * Static text helpers.
 */
public final class TextUtils
{
	/** Which part of an extracted text is kept (stored in scripts by ordinal). */
	public enum TextExtractionType
	{
		NONE("None"), // No i18n
		TEXT_BETWEEN("Text between words"), // No i18n
		TEXT_AFTER("Text after word"), // No i18n
		TEXT_REGEXP("Regular expression"); // No i18n

		private final String m_title;

		TextExtractionType(String title)
		{
			m_title = title;
		}

		@Override
		public String toString()
		{
			return m_title;
		}
	}

	private TextUtils()
	{
	}

	/** "failThreshold" becomes "Fail Threshold". */
	public static String unCamelCase(String text)
	{
		if (text == null || text.length() == 0)
		{
			return text;
		}
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (i == 0)
			{
				result.append(Character.toUpperCase(c));
			}
			else if (Character.isUpperCase(c) && !Character.isUpperCase(text.charAt(i - 1)))
			{
				result.append(' ').append(c);
			}
			else
			{
				result.append(c);
			}
		}
		return result.toString();
	}

	/** The text, cut with "..." so that it fits the width in the component's font. */
	public static String trimText(String text, JComponent component, int maxWidth)
	{
		FontMetrics metrics = component.getFontMetrics(component.getFont());
		if (text == null || metrics.stringWidth(text) <= maxWidth)
		{
			return text;
		}
		String ellipsis = "..."; // No i18n
		int end = text.length();
		while (end > 0 && metrics.stringWidth(text.substring(0, end) + ellipsis) > maxWidth)
		{
			end--;
		}
		return text.substring(0, end) + ellipsis;
	}

	/** The text as HTML broken into lines that fit the width in the component's font. */
	public static String wrapLabelText(JComponent component, String text, int maxWidth)
	{
		FontMetrics metrics = component.getFontMetrics(component.getFont());
		StringBuilder html = new StringBuilder("<html>"); // No i18n
		StringBuilder line = new StringBuilder();
		for (String word : text.split(" ")) // No i18n
		{
			String candidate = line.length() == 0 ? word : line + " " + word;
			if (line.length() > 0 && metrics.stringWidth(candidate) > maxWidth)
			{
				html.append(line).append("<br>"); // No i18n
				line.setLength(0);
				line.append(word);
			}
			else
			{
				line.setLength(0);
				line.append(candidate);
			}
		}
		return html.append(line).append("</html>").toString(); // No i18n
	}

	/** The settings a device needs to read text as the wait-for-text helper describes. */
	public static TextHelper createTextHelper(HelperWaitText helper)
	{
		TextHelper textHelper = new TextHelper();
		if (helper.getSelectW() > 0 && helper.getSelectH() > 0)
		{
			textHelper.setRegion(new Rectangle(helper.getSelectX(), helper.getSelectY(), helper.getSelectW(), helper.getSelectH()));
		}
		textHelper.setForegroundColor(helper.getTextForeground());
		textHelper.setBackgroundColor(helper.getTextBackground());
		textHelper.setLanguage(helper.getTextToWaitLanguage());
		textHelper.setFailThreshold(helper.getFailThreshold());
		return textHelper;
	}

	/**
	 * The part of the extracted text the options keep, or null when it is not found. When a
	 * reason holder is given, the reason for a null answer is appended to it.
	 */
	public static String processExtractedText(String extractedText, ExtractText options, StringBuilder failureReason)
	{
		return process(extractedText, options.getTextExtractionType(), options.getStartWord(), options.getStartWordRegularExp(),
				options.getSkipStartWordOccurances(), options.getEndWord(), options.getEndWordRegularExp(), options.getSkipEndWordOccurances(),
				options.getnChars(), options.getIncludeAfterWordRegularExp(), options.getExtractionRegExp(), failureReason);
	}

	public static String processExtractedText(String extractedText, HelperExtractText options)
	{
		return process(extractedText, options.getTextExtractionType(), options.getStartWord(), options.getStartWordRegularExp(),
				options.getSkipStartWordOccurances(), options.getEndWord(), options.getEndWordRegularExp(), options.getSkipEndWordOccurances(),
				options.getnChars(), options.getIncludeAfterWordRegularExp(), options.getExtractionRegExp(), null);
	}

	private static String process(String text, int type, String startWord, boolean isStartRegExp, int skipStart, String endWord,
			boolean isEndRegExp, int skipEnd, String nChars, boolean isAfterRegExp, String regExp, StringBuilder failureReason)
	{
		if (text == null)
		{
			return fail(failureReason, "No text was extracted"); // No i18n
		}
		if (type < 0 || type >= TextExtractionType.values().length)
		{
			return fail(failureReason, "Unknown extraction type " + type); // No i18n
		}
		switch (TextExtractionType.values()[type])
		{
		case TEXT_BETWEEN:
		{
			int[] start = find(text, startWord, isStartRegExp, skipStart, 0);
			if (start == null)
			{
				return fail(failureReason, "Start word not found: " + startWord); // No i18n
			}
			int[] end = find(text, endWord, isEndRegExp, skipEnd, start[1]);
			if (end == null)
			{
				return fail(failureReason, "End word not found: " + endWord); // No i18n
			}
			return text.substring(start[1], end[0]).trim();
		}
		case TEXT_AFTER:
		{
			int[] start = find(text, startWord, isAfterRegExp, skipStart, 0);
			if (start == null)
			{
				return fail(failureReason, "Word not found: " + startWord); // No i18n
			}
			String after = text.substring(start[1]).replaceFirst("^\\s+", ""); // No i18n
			int count = nChars == null || nChars.trim().length() == 0 ? after.length() : Integer.parseInt(nChars.trim());
			return after.substring(0, Math.min(count, after.length()));
		}
		case TEXT_REGEXP:
		{
			Matcher matcher = Pattern.compile(regExp == null ? "" : regExp).matcher(text);
			if (!matcher.find())
			{
				return fail(failureReason, "No match for " + regExp); // No i18n
			}
			return matcher.groupCount() > 0 && matcher.group(1) != null ? matcher.group(1) : matcher.group();
		}
		default:
			return text;
		}
	}

	/** Start and end of the (skip+1)-th occurrence of the word at or after from, or null. */
	private static int[] find(String text, String word, boolean isRegExp, int skip, int from)
	{
		if (word == null || word.length() == 0)
		{
			return new int[] { from, from };
		}
		Matcher matcher = Pattern.compile(isRegExp ? word : Pattern.quote(word)).matcher(text);
		int position = from;
		for (int occurrence = 0; occurrence <= Math.max(0, skip); occurrence++)
		{
			if (!matcher.find(position))
			{
				return null;
			}
			position = matcher.end() > matcher.start() ? matcher.end() : matcher.end() + 1;
			if (position > text.length())
			{
				return occurrence == Math.max(0, skip) ? new int[] { matcher.start(), matcher.end() } : null;
			}
		}
		return new int[] { matcher.start(), matcher.end() };
	}

	private static String fail(StringBuilder failureReason, String reason)
	{
		if (failureReason != null)
		{
			failureReason.append(reason);
		}
		return null;
	}
}
