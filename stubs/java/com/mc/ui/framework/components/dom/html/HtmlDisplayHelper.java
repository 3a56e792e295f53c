// Replacement of outside code: gives the XPath of an element of an HTML page.
package com.mc.ui.framework.components.dom.html;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element with an id gets //tag[@id='..']; otherwise the path from the root with the position
 * among same-named siblings, e.g. /html/body/div[2]/a.
 */
public class HtmlDisplayHelper implements IDisplayHelper
{
	@Override
	public String toXPath(Node node)
	{
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
		{
			return "";
		}
		Element element = (Element) node;
		if (element.hasAttribute("id") && element.getAttribute("id").indexOf('\'') < 0) // No i18n
		{
			return "//" + element.getTagName() + "[@id='" + element.getAttribute("id") + "']"; // No i18n
		}
		StringBuilder path = new StringBuilder();
		for (Node next = node; next != null && next.getNodeType() == Node.ELEMENT_NODE; next = next.getParentNode())
		{
			String step = next.getNodeName();
			int index = 1;
			int count = 0;
			for (Node sibling = next.getParentNode() == null ? null : next.getParentNode().getFirstChild(); sibling != null; sibling = sibling.getNextSibling())
			{
				if (sibling.getNodeType() == Node.ELEMENT_NODE && sibling.getNodeName().equals(step))
				{
					count++;
					if (sibling == next)
					{
						index = count;
					}
				}
			}
			path.insert(0, "/" + step + (count > 1 ? "[" + index + "]" : "")); // No i18n
		}
		return path.toString();
	}
}
