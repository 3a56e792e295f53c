// Replacement of outside code: a list look that does not select rows by itself on mouse presses.
package com.mc.ui.framework.components.lists;

import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicListUI;

/**
 * Leaves selection to the list's own listeners: the standard mouse handling of rows is dropped.
 */
public class DumbListUI extends BasicListUI
{
	@Override
	protected MouseInputListener createMouseInputListener()
	{
		return new javax.swing.event.MouseInputAdapter()
		{
		};
	}
}
