package com.mc.device.access.views.device.image.layers;

import com.mc.common.Log;
import com.mc.common.device_bridge.Orientation;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.ImageZoom;
import com.mc.device.access.utils.DeviceModelEventListenerAdapter;
import com.mc.device.access.utils.phone_resources.PhoneResource;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.device.access.views.device.image.DeviceImageLayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.imageio.ImageIO;

/**
 * A layer in the device image that displays the illuminated key locations, derived from the phone image and its mask.
 * This layer is only rendered if the key light detection capability of the connected device is present and it
 * determines the phone keylight is on.
 */
public class DeviceKeyLightLayer extends DeviceImageLayer
{
	/**
	 * The id of the layer.
	 */
	public final static String LAYER_ID = "DEVICE_KEY_LIGHT_LAYER";

	/**
	 * The light enhancement to add to each pixel for highlight coloration.
	 */
	private final static int HIGHLIGHT = 32;

	/**
	 * Current phone orientation.
	 */
	private final Orientation m_orientation;

	/**
	 * A collection containing the key highlights.
	 */
	private final Collection<KeyHighlight> m_keyHighlights = new ArrayList<KeyHighlight>();

	/**
	 * A status indicating whether the key light is on or off.
	 */
	protected boolean m_keylightOn = false;

	/**
	 * Constructs this instance with the specified parent image.
	 *
	 * @param orientation The orientation utilized by the layer.  Cannot be null.
	 * @param parentImage The parent image of this layer.  Can't be null.
	 * @throws IllegalArgumentException If parent image or orientation is null.
	 */
	public DeviceKeyLightLayer(final Orientation orientation, final DeviceImage parentImage)
	{
		super(parentImage);

		if (orientation == null)
			throw new IllegalArgumentException("No orientation specified");

		// Save the specified orientation.
		m_orientation = orientation;
	}

	@Override
	public void initialize()
	{
		super.initialize();

		// If the device supports key light detection we need to enable the keylight layer.
		if (m_device.getDevice().getIsKeyLightDetect())
		{
			//  Ensure we have a fresh collection.
			m_keyHighlights.clear();

			// Build the key highlight locations.
			m_keyHighlights.addAll(createKeyHighlights());

			// Listen for hardware event that indicate a change in the key light settings.
			m_device.addDeviceEventListener(new DeviceModelEventListenerAdapter()
			{
				@Override
				public void deviceHardwareUpdated(final DeviceHardwareState hardwareState)
				{
					// Cache the current phone key light state.
					m_keylightOn = m_deviceIF.getKeylightOn();
				}
			});

			// Cache the current phone key light state.
			m_keylightOn = m_deviceIF.getKeylightOn();
		}
	}

	@Override
	public void renderLayer(final Graphics2D g, final ImageZoom zoom)
	{
		// The key highlight should only be drawn if the device supports key light detection, the phone power is on and
		// the light sensor indicates the key light is illuminated.
		if (m_deviceIF.getDevice().getIsKeyLightDetect() && m_deviceIF.isPhonePowerOn() && m_keylightOn)
		{
			// Draw each key highlight location as indicated by the captured key highlight pixels.
			for (final KeyHighlight keyHighlight: m_keyHighlights)
				drawHighlight(keyHighlight, g, zoom);
		}
	}

	@Override
	public String getLayerID()
	{
		return LAYER_ID;
	}

	/**
	 * Draws the supplied highlight location.
	 *
	 * @param keyHighlight The keyHighlight location.  Cannot be null.
	 * @param g The graphics context to use when drawing.  Cannot be null.
	 * @param zoom The current image zoom/scale value.
	 */
	private void drawHighlight(final KeyHighlight keyHighlight, final Graphics2D g, final ImageZoom zoom)
	{
		// Mask coordinates are scaled to screen space here. Each mask pixel fills the area from its
		// scaled start up to the scaled start of the next mask pixel, and at least one screen pixel.
		int x = (int)Math.round(keyHighlight.m_x * zoom.getZoomX());
		int y = (int)Math.round(keyHighlight.m_y * zoom.getZoomY());
		int w = Math.max(1, (int)Math.round((keyHighlight.m_x + 1) * zoom.getZoomX()) - x);
		int h = Math.max(1, (int)Math.round((keyHighlight.m_y + 1) * zoom.getZoomY()) - y);
		g.setColor(keyHighlight.m_highlightedColor);
		g.fillRect(x, y, w, h);
	}

	/**
	 * Constructs the collection of key to highlight.
	 *
	 * @return A collection containing the locations of the keys to highlight.  Can be empty but never null.
	 */
	private Collection<KeyHighlight> createKeyHighlights()
	{
		ArrayList<KeyHighlight> result = new ArrayList<KeyHighlight>();
		PhoneResource resource = retrievePhoneResource();
		BufferedImage phoneImage = resource.getPhoneImage(m_orientation);
		BufferedImage maskImage = resource.getPhoneMask(m_orientation);
	  // The loop runs over the mask's size and reads the phone image at the same coordinates, so
	  // the phone image must be at least as large as the mask. Only pure blue (0,0,255) mask
	  // pixels are used, and alpha is ignored.
	  for (int y = 0; y < maskImage.getHeight(); y++)
	  {
	     for (int x = 0; x < maskImage.getWidth(); x++)
	     {
	        int maskPixel = maskImage.getRGB(x, y);

	        int mpred   = ( maskPixel >> 16 ) & 0xFF;
	        int mpgreen = ( maskPixel >> 8 ) & 0xFF;
	        int mpblue  = maskPixel & 0xFF;

	        // Only process pixels that are within the key light window.
	        if (mpred == 0 && mpgreen == 0 && mpblue == 255)
	        {
		        int pixel = phoneImage.getRGB(x, y);
		        int red   = ( pixel >> 16 ) & 0xFF;
		        int green = ( pixel >> 8 ) & 0xFF;
		        int blue  = pixel & 0xFF;

		        // Calculate the highlighted colors for each pixel and limit to 0xFF (255).
		        red += HIGHLIGHT;
		        green += HIGHLIGHT;
		        blue += HIGHLIGHT;

		        if (red > 0xFF)
		        	red = 0xFF;
		        if (green > 0xFF)
		        	green = 0xFF;
		        if (blue > 0xFF)
		        	blue = 0xFF;

	        	result.add(new KeyHighlight(x, y, new Color(red, green, blue)));
	        }
	     }
	  }

	  return result;
	}

	/**
	 * Decodes the supplied image data.
	 *
	 * @param fileData The encoded image data.  May be null.
	 * @return The decoded image, null if no reader can decode the data, or a 1x1 placeholder image if no data was
	 *         supplied or reading failed.
	 */
	public static BufferedImage getBufferedImage(byte[] fileData)
	{
		if (fileData != null)
		{
			try
			{
				// Convert and load the image from the data supplied.
				return ImageIO.read(new ByteArrayInputStream(fileData));

			} catch (IOException ex) {

				Log.error("PhoneImage, Error: " + ex);
				ex.printStackTrace();

			}
		}

		// A new TYPE_INT_ARGB image starts with all pixels zero, so this placeholder is fully
		// transparent.
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * The purpose of this class is to provide the mapping between a key highlight drawing object and a particular
	 * color and location.
	 */
	private static class KeyHighlight
	{
		/**
		 * These are unscaled mask coordinates; zoom is applied only at draw time.
		 */
		private final int m_x;
		private final int m_y;
		private final Color m_highlightedColor;

		private KeyHighlight(final int x, final int y, final Color highlightedColor)
		{
			m_x = x;
			m_y = y;
			m_highlightedColor = highlightedColor;
		}
	}
}
