// Replacement of outside code: turns a DOM node into the path text shown for it.
package com.mc.ui.framework.components.dom.html;

import org.w3c.dom.Node;

/**
 * The path (e.g. XPath) that identifies a node.
 */
public interface IDisplayHelper
{
	String toXPath(Node node);
}
