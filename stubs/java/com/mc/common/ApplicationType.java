// Replacement of outside code: the kinds of application that can be installed on a device.
package com.mc.common;

import java.util.Locale;

/** Kinds of device application. The name is the code stored with an uploaded application. */
public enum ApplicationType
{
	ANDROID_APK,
	IPHONE,
	BLACKBERRY_J2ME,
	J2ME,
	BREW,
	BREWMP,
	WINPHONE7,
	WINPHONE8,
	UNKNOWN;

	/** @return the type of that code (any case), or UNKNOWN */
	public static ApplicationType valueOfString(String code)
	{
		if (code != null)
		{
			String upper = code.trim().toUpperCase(Locale.ROOT);
			for (ApplicationType type : values())
			{
				if (type.name().equals(upper))
				{
					return type;
				}
			}
		}
		return UNKNOWN;
	}
}
