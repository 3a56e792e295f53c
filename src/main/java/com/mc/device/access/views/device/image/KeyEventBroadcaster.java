/*
 * Forwards each key press, release and typed event to every layer in the shared list that
 * implements KeyListener, in list order, and never checks whether an earlier layer consumed it.
 */
package com.mc.device.access.views.device.image;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

// Responsible for broadcasting key events to each key listener registered with the image.
public class KeyEventBroadcaster implements KeyListener
{
	private final List<DeviceImageLayer> m_imageLayers;

	KeyEventBroadcaster(final List<DeviceImageLayer> imageLayers)
	{
		// Only the reference is stored, so layers added to or removed from the caller's list later
		// still take part.
		m_imageLayers = imageLayers;
	}

	@Override
	public void keyPressed(final KeyEvent e)
	{
		for (DeviceImageLayer layer : m_imageLayers)
		{
			// Layers without KeyListener are skipped.
			if (layer instanceof KeyListener)
				((KeyListener)layer).keyPressed(e);
		}
	}

	@Override
	public void keyReleased(final KeyEvent e)
	{
		for (DeviceImageLayer layer : m_imageLayers)
		{
			if (layer instanceof KeyListener)
				((KeyListener)layer).keyReleased(e);
		}
	}

	@Override
	public void keyTyped(final KeyEvent e)
	{
		for (DeviceImageLayer layer : m_imageLayers)
		{
			if (layer instanceof KeyListener)
				((KeyListener)layer).keyTyped(e);
		}
	}
}
