// Replacement of outside code: listener of the events of a DOM tree panel.
package com.mc.ui.framework.components.dom.events.dom;

/**
 * Told of hovering, selection, search hits and inspection on and off.
 */
public interface DOMNodeEventListener
{
	void onEvent(DOMNodeHoverEvent event);

	void onEvent(DOMNodeSelectEvent event);

	void onEvent(InspectStartEvent event);

	void onEvent(InspectStopEvent event);

	void onSearch(DOMNodeSelectEvent event);
}
