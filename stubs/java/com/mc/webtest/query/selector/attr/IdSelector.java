// Replacement of outside code: selects page elements by id.
package com.mc.webtest.query.selector.attr;

import com.mc.webtest.query.selector.NodeSelector;

public class IdSelector extends NodeSelector
{
	public static final String SELECTOR_TYPE = "id";

	public IdSelector(String value)
	{
		super(SELECTOR_TYPE, value);
	}
}
