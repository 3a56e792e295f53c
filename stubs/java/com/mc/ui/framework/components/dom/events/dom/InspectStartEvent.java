// Replacement of outside code: the user turned element inspection on.
package com.mc.ui.framework.components.dom.events.dom;

import java.util.EventObject;

/**
 * Inspection started.
 */
public class InspectStartEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	public InspectStartEvent(Object source)
	{
		super(source);
	}
}
