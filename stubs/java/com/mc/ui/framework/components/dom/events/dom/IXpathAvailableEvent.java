// Replacement of outside code: told the XPath of an element the user pointed at.
package com.mc.ui.framework.components.dom.events.dom;

/**
 * Gets the XPath of an inspected element.
 */
public interface IXpathAvailableEvent
{
	void xpathAvailable(String xpath);
}
