// Replacement of outside code: selects page elements by tag.
package com.mc.webtest.query.selector.tag;

import com.mc.webtest.query.selector.NodeSelector;

public class TagSelector extends NodeSelector
{
	public static final String SELECTOR_TYPE = "tag";

	public TagSelector(String value)
	{
		super(SELECTOR_TYPE, value);
	}
}
