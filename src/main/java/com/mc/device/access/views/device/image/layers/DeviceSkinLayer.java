package com.mc.device.access.views.device.image.layers;

import com.mc.common.device_bridge.Orientation;
import com.mc.common.util.ImageSizeHelper;
import com.mc.device.access.models.ImageZoom;
import com.mc.device.access.utils.phone_resources.PhoneResource;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.device.access.views.device.image.DeviceImageLayer;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines the layer that wraps and renders the device skin image.
 * 
 */
public class DeviceSkinLayer extends DeviceImageLayer
{
	public static final String LAYER_ID = "DEVICE_SKIN_LAYER";
	
	private final Orientation m_orientation;
	/**
	 * One cached image per zoom. Keys rely on ImageZoom's equals and hashCode.
	 */
	private Map<ImageZoom, BufferedImage> m_deviceImages = new HashMap<ImageZoom,BufferedImage>();
	
	public DeviceSkinLayer( Orientation orientation, DeviceImage parentImage )
	{	
		super(parentImage);
		
		if( orientation == null )
			throw new IllegalArgumentException("No orientation specified");
		
		m_orientation = orientation;
	}
	
	public Dimension getSkinSize()
	{
		ImageZoom zoom = m_parentImage.getZoom();
		BufferedImage deviceImage = retrieveImage(zoom);
		// Builds and caches the image for the parent's current zoom if it has not been built yet.
		return new Dimension( deviceImage.getWidth(), deviceImage.getHeight() );
	}
	
	@Override
	public void initialize()
	{
		super.initialize();
		
		// Retrieve the unscaled image - this will load the device skin image resource
		retrieveImage(ImageZoom.NO_ZOOM);
	}
	
	@Override
	public void renderLayer( Graphics2D g, ImageZoom zoom )
	{
		// Requires that a phone image is assigned
		BufferedImage image = retrieveImage(zoom);
		g.drawImage( image, 0, 0, null );
	}
	
	@Override
	public String getLayerID()
	{
		return LAYER_ID;
	}
	
	private BufferedImage retrieveImage( ImageZoom zoom )
	{
		// The lock makes concurrent callers build at most one image per zoom. A null result throws
		// and is not cached.
		synchronized( m_deviceImages )
		{
			BufferedImage result = m_deviceImages.get(zoom);
			if( result == null )
			{
				// Build and cache the result
				result = createImage(zoom);
				if( result == null )
					throw new IllegalStateException("No device skin image created for " + zoom);

				m_deviceImages.put( zoom, result );
			}
			
			return result;
		}
	}
	
	private BufferedImage createImage( ImageZoom zoom )
	{
		// Get the phone image
		PhoneResource resource = retrievePhoneResource();
		BufferedImage originalImage = resource.getPhoneImage(m_orientation);

		// An exact 1.0 zoom returns the resource image itself, unscaled.
		if( zoom.getZoomX() == 1.0 && zoom.getZoomY() == 1.0 )
		{
			// No image resizing required
			return originalImage;
		}
		else
		{
			// Resize the image based on supplied ImageZoom, limited to a zoom of 3
			ImageZoom normalizedZoom = new ImageZoom ( 
					Math.min(zoom.getZoomX(), 3.0), 
					Math.min(zoom.getZoomY(), 3.0) );
			
			return ImageSizeHelper.resize( originalImage, normalizedZoom.getZoomX(), normalizedZoom.getZoomY() );
		}
	}
}
