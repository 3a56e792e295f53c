// Replacement of outside code: the action that answers the XPath of the selected element.
package com.mc.webtest.action.xpath;

import com.mc.webtest.action.NodeAction;

public class GetXPathAction extends NodeAction
{
	public GetXPathAction()
	{
		super("getXPath", null);
	}
}
