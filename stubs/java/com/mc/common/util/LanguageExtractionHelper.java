// Replacement of outside code: the languages text extraction (OCR) can read.
package com.mc.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The languages of text extraction: the names shown to the user and the names the text
 * recognition uses internally.
 */
public final class LanguageExtractionHelper
{
	/** Names shown to the user. */
	public static final String[] EXTERNAL_DISPLAY_LANGUAGES = { "English", "French", "German", "Italian", "Spanish", // No i18n
			"Portuguese", "Dutch", "Russian", "Japanese", "Chinese (Simplified)", "Korean" }; // No i18n

	/** Internal names, in the same order. */
	private static final String[] s_INTERNAL_LANGUAGES = { "English", "French", "German", "Italian", "Spanish", // No i18n
			"PortugueseStandard", "Dutch", "Russian", "Japanese", "ChinesePRC", "Korean" }; // No i18n

	private LanguageExtractionHelper()
	{
	}

	/** @return shown name to internal name */
	public static HashMap<String, String> buildLanguageMapping()
	{
		HashMap<String, String> mapping = new HashMap<String, String>();
		for (int i = 0; i < EXTERNAL_DISPLAY_LANGUAGES.length; i++)
		{
			mapping.put(EXTERNAL_DISPLAY_LANGUAGES[i], s_INTERNAL_LANGUAGES[i]);
		}
		return mapping;
	}

	/** @return the shown name of an internal name, by the mapping; English when it is not there */
	public static String getInternalAbbyyStringToExternalString(Map<String, String> mapping, String internal)
	{
		for (Map.Entry<String, String> entry : mapping.entrySet())
		{
			if (entry.getValue().equals(internal))
			{
				return entry.getKey();
			}
		}
		return EXTERNAL_DISPLAY_LANGUAGES[0];
	}
}
