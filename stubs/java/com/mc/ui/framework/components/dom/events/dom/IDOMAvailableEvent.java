// Replacement of outside code: told when a new page DOM is available.
package com.mc.ui.framework.components.dom.events.dom;

/**
 * Gets the page's DOM as text.
 */
public interface IDOMAvailableEvent
{
	void domAvailable(String dom);
}
