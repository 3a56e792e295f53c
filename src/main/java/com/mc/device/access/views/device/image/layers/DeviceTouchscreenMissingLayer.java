package com.mc.device.access.views.device.image.layers;

import com.mc.device.access.models.ImageZoom;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.device.access.views.device.image.DeviceImageLayer;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A layer in the device image of a device without a touchscreen: it draws nothing, and a click
 * on the screen tells the user that the device takes key input only.
 */
public class DeviceTouchscreenMissingLayer extends DeviceImageLayer implements MouseListener
{
	/**
	 * The id of the layer.
	 */
	public final static String LAYER_ID = "DEVICE_TOUCHSCREEN_MISSING_LAYER";

	/**
	 * Constructs this instance with the specified parent image.
	 *
	 * @param parentImage The parent image of this layer.  Can't be null.
	 */
	public DeviceTouchscreenMissingLayer(final DeviceImage parentImage)
	{
		super(parentImage);
	}

	@Override
	public void renderLayer(final Graphics2D g, final ImageZoom zoom)
	{
		// Nothing to draw: the layer only answers clicks.
	}

	@Override
	public String getLayerID()
	{
		return LAYER_ID;
	}

	@Override
	public void mousePressed(final MouseEvent e)
	{
		if (e.getButton() != MouseEvent.BUTTON1)
			return;

		// Only clicks on the device screen are answered; clicks on keys go to the key layer.
		final DeviceImageLayer screenLayer = m_parentImage.getLayer(DeviceScreenLayer.LAYER_ID);
		if (screenLayer instanceof DeviceScreenLayer)
		{
			final Rectangle screenRect = ((DeviceScreenLayer)screenLayer).retrieveScreenRectangle(m_parentImage.getZoom());
			if (screenRect != null && !screenRect.contains(e.getX(), e.getY()))
				return;
		}
		showDeviceOnScreenMessage("This device has no touchscreen: use its keys instead.", RegularMessage.Type.WARNING, true);
	}

	@Override
	public void mouseClicked(final MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(final MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(final MouseEvent e)
	{
	}

	@Override
	public void mouseExited(final MouseEvent e)
	{
	}
}
