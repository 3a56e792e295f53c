// Replacement of outside code: selects page elements by name.
package com.mc.webtest.query.selector.attr;

import com.mc.webtest.query.selector.NodeSelector;

public class NameSelector extends NodeSelector
{
	public static final String SELECTOR_TYPE = "name";

	public NameSelector(String value)
	{
		super(SELECTOR_TYPE, value);
	}
}
