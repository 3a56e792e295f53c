// Replacement of outside code: the ways a web test step selects a page element.
package com.mc.api.webtest.enums;

public enum ElementSelectors
{
	ID, NAME, TAG, TEXT, XPATH, CSS;

	/** The name a step stores: the constant's name in lower case, e.g. "xpath". */
	public String getName()
	{
		return name().toLowerCase();
	}

	/** The selector with the name (any case), or null. */
	public static ElementSelectors getByName(String name)
	{
		for (ElementSelectors value : values())
			if (value.getName().equalsIgnoreCase(name))
				return value;
		return null;
	}
}
