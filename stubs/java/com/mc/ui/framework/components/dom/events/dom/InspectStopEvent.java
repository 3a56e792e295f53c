// Replacement of outside code: the user turned element inspection off.
package com.mc.ui.framework.components.dom.events.dom;

import java.util.EventObject;

/**
 * Inspection stopped.
 */
public class InspectStopEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	public InspectStopEvent(Object source)
	{
		super(source);
	}
}
