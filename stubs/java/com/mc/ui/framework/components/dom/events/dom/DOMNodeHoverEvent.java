// Replacement of outside code: the mouse is over a DOM node.
package com.mc.ui.framework.components.dom.events.dom;

import java.util.EventObject;

import org.w3c.dom.Node;

/**
 * Carries the node under the mouse.
 */
public class DOMNodeHoverEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final transient Node m_node;

	public DOMNodeHoverEvent(Object source, Node node)
	{
		super(source);
		m_node = node;
	}

	public Node getNode()
	{
		return m_node;
	}
}
