// Replacement of outside code: selects page elements by css.
package com.mc.webtest.query.selector.css;

import com.mc.webtest.query.selector.NodeSelector;

public class CssSelector extends NodeSelector
{
	public static final String SELECTOR_TYPE = "css";

	public CssSelector(String value)
	{
		super(SELECTOR_TYPE, value);
	}
}
