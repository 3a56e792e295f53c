// Replacement of outside code: makes web test operations.
package com.mc.webtest.operation;

import com.mc.webtest.action.NodeAction;
import com.mc.webtest.action.xpath.GetXPathAction;
import com.mc.webtest.query.filter.NodeFilter;
import com.mc.webtest.query.selector.NodeSelector;
import com.mc.webtest.query.selector.css.CssSelector;

import java.util.List;

public class OperationFactory
{
	public static Operation newInstance(NodeSelector selector, List<NodeFilter> filters, NodeAction action, int timeout)
	{
		return new Operation(selector, filters, action, timeout);
	}

	public static Operation newInstance(CssSelector selector, GetXPathAction action, int timeout)
	{
		return new Operation(selector, null, action, timeout);
	}
}
