// Replacement of outside code: selects page elements by xpath.
package com.mc.webtest.query.selector.xpath;

import com.mc.webtest.query.selector.NodeSelector;

public class XPathSelector extends NodeSelector
{
	public static final String SELECTOR_TYPE = "xpath";

	public XPathSelector(String value)
	{
		super(SELECTOR_TYPE, value);
	}
}
