// Replacement of outside code: makes the selector of a selector type.
package com.mc.webtest.query.selector;

import com.mc.webtest.query.selector.attr.IdSelector;
import com.mc.webtest.query.selector.attr.NameSelector;
import com.mc.webtest.query.selector.css.CssSelector;
import com.mc.webtest.query.selector.tag.TagSelector;
import com.mc.webtest.query.selector.xpath.XPathSelector;

public class NodeSelectorFactory
{
	/** @throws IllegalArgumentException for an unknown selector type */
	public static NodeSelector newInstance(String selectorType, String value)
	{
		switch (selectorType == null ? "" : selectorType.toLowerCase())
		{
			case IdSelector.SELECTOR_TYPE:
				return new IdSelector(value);
			case NameSelector.SELECTOR_TYPE:
				return new NameSelector(value);
			case TagSelector.SELECTOR_TYPE:
				return new TagSelector(value);
			case XPathSelector.SELECTOR_TYPE:
				return new XPathSelector(value);
			case CssSelector.SELECTOR_TYPE:
				return new CssSelector(value);
			default:
				throw new IllegalArgumentException("Unknown selector type: " + selectorType);
		}
	}
}
