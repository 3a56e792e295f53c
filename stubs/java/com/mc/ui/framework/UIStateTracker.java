// Replacement of outside code: the UI state (sizes, places, choices) kept for the program session.
package com.mc.ui.framework;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Property tracker for UI state. Besides the named values it can follow a window, keeping its
 * size and location under a key while it moves or resizes.
 */
public class UIStateTracker extends PropertyTracker
{
	public UIStateTracker()
	{
		this("ui_state"); // No i18n
	}

	public UIStateTracker(String name)
	{
		super(name);
	}

	/** Keeps the size and location of the window under key as they change. */
	public void trackWindow(final Window window, final String key)
	{
		window.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				put(key, window.getSize());
			}

			@Override
			public void componentMoved(ComponentEvent e)
			{
				put(key + ".location", window.getLocation()); // No i18n
			}
		});
	}
}
