package com.mc.device.access.views.device.image;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

// Responsible for broadcasting mouse events to each mouse listener registered with the image.
class MouseEventBroadcaster implements MouseListener, MouseMotionListener
{
	private final List<DeviceImageLayer> m_imageLayers;
	/**
	 * Holds indices into m_imageLayers sorted by ascending service priority. It is built once, so
	 * it only stays valid while the layer list keeps its size and order.
	 */
	private final ArrayList<Integer> m_serviceIndexOrder;

	MouseEventBroadcaster(final List<DeviceImageLayer> imageLayers)
	{
		m_imageLayers = imageLayers;

		// Build an integer array that indicates the service order for the mouse events.
		m_serviceIndexOrder = new ArrayList<Integer>();
		buildServiceOrderIndex();
	}

	@Override
	public void mouseClicked(final MouseEvent e)
	{
		// Presses and clicks follow priority order and stop once a layer consumes the event. All
		// other mouse events reach every layer in list order, whether or not the event was
		// consumed.
		for (Integer layerId : m_serviceIndexOrder)
		{
			DeviceImageLayer layer = m_imageLayers.get(layerId);
			if (layer instanceof MouseListener && !e.isConsumed())
				((MouseListener)layer).mouseClicked(e);
		}
	}

	@Override
	public void mouseEntered(final MouseEvent e)
	{
		for (DeviceImageLayer layer : m_imageLayers)
		{
			if (layer instanceof MouseListener)
				((MouseListener)layer).mouseEntered(e);
		}
	}

	@Override
	public void mouseExited(final MouseEvent e)
	{
		for (DeviceImageLayer layer : m_imageLayers)
		{
			if (layer instanceof MouseListener)
				((MouseListener)layer).mouseExited(e);
		}
	}

	@Override
	public void mousePressed(final MouseEvent e)
	{
		for (Integer layerId : m_serviceIndexOrder)
		{
			DeviceImageLayer layer = m_imageLayers.get(layerId);
			if (layer instanceof MouseListener && !e.isConsumed())
				((MouseListener)layer).mousePressed(e);
		}
	}

	@Override
	public void mouseReleased(final MouseEvent e)
	{
		for (DeviceImageLayer layer : m_imageLayers)
		{
			if (layer instanceof MouseListener)
				((MouseListener)layer).mouseReleased(e);
		}
	}

	@Override
	public void mouseDragged(final MouseEvent e)
	{
		for (DeviceImageLayer layer : m_imageLayers)
		{
			if (layer instanceof MouseMotionListener)
				((MouseMotionListener)layer).mouseDragged(e);
		}
	}

	@Override
	public void mouseMoved(final MouseEvent e)
	{
		for (DeviceImageLayer layer : m_imageLayers)
		{
			if (layer instanceof MouseMotionListener)
				((MouseMotionListener)layer).mouseMoved(e);
		}
	}

	/**
	 * This is a stable insertion sort. A layer goes before the first entry with a strictly greater
	 * priority, so equal priorities keep list order. Example: priorities [50, 40, 50, 40] give the
	 * order [1, 3, 0, 2].
	 */
	private void buildServiceOrderIndex()
	{
		// Loop through each image layer.
		for (int imageLayerId = 0; imageLayerId < m_imageLayers.size(); imageLayerId++)
		{
			// Get the priority of this layer.
			int insertPriority = m_imageLayers.get(imageLayerId).getServicePriority();
			boolean inserted = false;

			// Loop through existing entries to see where to add this one.
			for (int serviceIndexOrderId = 0; serviceIndexOrderId < m_serviceIndexOrder.size(); serviceIndexOrderId++)
			{
				// If the priority being considered for insert is lower than the current entry's, insert here.
				if (insertPriority < (m_imageLayers.get(m_serviceIndexOrder.get(serviceIndexOrderId))).getServicePriority())
				{
					// Insert here and break out from the loop.
					m_serviceIndexOrder.add(serviceIndexOrderId, imageLayerId);
					inserted = true;
					break;
				}
			}

			// If we didn't insert, add at the end.
			if (!inserted)
				m_serviceIndexOrder.add(imageLayerId);
		}
	}
}
