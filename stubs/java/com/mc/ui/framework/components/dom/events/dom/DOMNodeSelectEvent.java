// Replacement of outside code: a DOM node was selected (or found by a search).
package com.mc.ui.framework.components.dom.events.dom;

import java.util.EventObject;

import org.w3c.dom.Node;

/**
 * Carries the node selected.
 */
public class DOMNodeSelectEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final transient Node m_node;

	public DOMNodeSelectEvent(Object source, Node node)
	{
		super(source);
		m_node = node;
	}

	public Node getNode()
	{
		return m_node;
	}
}
