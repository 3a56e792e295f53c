// Replacement of outside code: helpers to run work on the Swing thread.
package com.mc.ui.framework.utils;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Runs on the Swing event thread: at once when already there, else later.
 */
public final class UIThreadUtils
{
	private UIThreadUtils()
	{
	}

	public static void runInUIThread(Runnable runnable)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			runnable.run();
		}
		else
		{
			SwingUtilities.invokeLater(runnable);
		}
	}

	/** Lays out and repaints the component on the Swing thread, after pending events. */
	public static void refreshLater(final Component component)
	{
		if (component == null)
		{
			return;
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				if (component instanceof JComponent)
				{
					((JComponent) component).revalidate();
				}
				else if (component instanceof Container)
				{
					((Container) component).validate();
				}
				component.repaint();
			}
		});
	}
}
