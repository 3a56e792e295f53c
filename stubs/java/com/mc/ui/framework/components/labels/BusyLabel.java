// Replacement of outside code: a label with a large turning busy indicator and a text.
package com.mc.ui.framework.components.labels;

/**
 * A busy label with a bigger spinner, used for loading messages.
 */
public class BusyLabel extends TinyBusyLabel
{
	private static final long serialVersionUID = 1L;

	public BusyLabel()
	{
		super(24);
	}
}
