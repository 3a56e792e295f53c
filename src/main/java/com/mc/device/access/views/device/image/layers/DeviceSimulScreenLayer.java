package com.mc.device.access.views.device.image.layers;

import com.mc.common.device_bridge.Orientation;
import com.mc.common.ensemble.ImageWrapper;
import com.mc.device.access.models.ImageZoom;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.obmodel.DeviceType;

import java.awt.Rectangle;

/**
 * Defines the layer responsible for rendering SIMUL device HDMI output.
 * 
 */
public class DeviceSimulScreenLayer extends DeviceScreenLayer
{
	public static final String LAYER_ID = "DEVICE_SIMUL_SCREEN_LAYER";

	/**
	 * Defines provide-specific instance of ImageListenerSupport used by layer.
	 * This instance only accepts images of the simul video format.
	 * 
	 */
	protected static class SimulDisplayImageListenerSupport extends ImageListenerSupport
	{
		/**
		 * Created from the superclass constructor through createImageSupport, before this class's
		 * fields are set.
		 */
		SimulDisplayImageListenerSupport( DeviceScreenLayer parentLayer )
		{
			super(parentLayer);
		}
		
		@Override
		protected boolean isSupportedImage( ImageWrapper image )
		{
			if( image != null )
			{
				// Simul image source identified by video format 1
				int iVideoFormat = image.getVideoFormat();
				// Frames in any other video format are rejected, as are null images, so this layer
				// shows only SIMUL output.
				return iVideoFormat == 1;
			}
			
			return false;
		}
	}
	
	private Rectangle m_closedRectangle;

	public DeviceSimulScreenLayer( Orientation orientation, DeviceImage parentImage )
	{
		super( orientation, parentImage );
		// Runs after the super constructor has finished, so m_deviceIF from the base layer is
		// available here.
		initClosedSimulRect();
	}
	
	@Override
	public Rectangle retrieveScreenRectangle( ImageZoom zoom )
	{
		// Compute zoomed rectangle
		double zoomX = zoom.getZoomX();
		double zoomY = zoom.getZoomY();
		// The base rectangle is unzoomed. Zoom is applied here, in the same way for every
		// orientation.
		Rectangle baseRect = getBaseRectangle();

		return new Rectangle( round(zoomX * baseRect.getX()), round(zoomY * baseRect.getY()),
				round(zoomX * baseRect.getWidth()), round(zoomY * baseRect.getHeight()) );
	}
	
	@Override
	protected ImageListenerSupport createImageSupport()
	{
		return new SimulDisplayImageListenerSupport(this);
	}

	@Override
	public String getLayerID()
	{
		return LAYER_ID;
	}

	/**
	 * Retrieves and returns the rectangle that should represent the device screen image.
	 * 
	 * @return Rectangle representing the screen for this layer
	 */
	private final Rectangle getBaseRectangle()
	{
		DeviceType deviceType = m_device.getDeviceType();
		// The per-device closed rectangle is only used for closed vertical, right and left
		// orientations. Open and closed-down fall through to the device type's SIMUL values even
		// when that rectangle is set.
		if( m_closedRectangle != null )
		{
			// Device contains optional CLOSED_SIMUL params to support SIMUL HDMI systems.
			if( m_orientation == Orientation.CLOSED_VERTICAL )
			{
				// Vertical closed orientation - use the corresponding screen mapping
				return m_closedRectangle;
			}
			else if( m_orientation == Orientation.CLOSED_RIGHT )
			{
				// Right closed orientation - use Closed CLOCKWISE screen mapping
				if( isSpecialRotation() )
				{
					// Same clockwise transform as the base layer. With imageHeightClosed=300, y=40
					// and height=100, x is 160, and width and height are swapped.
					return new Rectangle( (int)(deviceType.getImageHeightClosed() - 
							m_closedRectangle.getY() - m_closedRectangle.getHeight()),
							(int)m_closedRectangle.getX(), (int)m_closedRectangle.getHeight(),
							(int)m_closedRectangle.getWidth() );
				}
				else
				{
					return new Rectangle( (int)(deviceType.getImageWidthClosed() - 
							m_closedRectangle.getX() - m_closedRectangle.getWidth()),
							(int)( deviceType.getImageHeightClosed() - m_closedRectangle.getY() - 
									m_closedRectangle.getHeight()),
							(int)m_closedRectangle.getWidth(), 
							(int)m_closedRectangle.getHeight() );
				}
			}
			else if( m_orientation == Orientation.CLOSED_LEFT )
			{
				// Left-closed orientation - use Closed COUNTER-CLOCKWISE screen mapping
				if( isSpecialRotation() )
				{
					return new Rectangle(
							(int)(m_closedRectangle.getY()),
							(int)(deviceType.getImageWidthClosed() - m_closedRectangle.getX() - 
									m_closedRectangle.getWidth()),
							(int)m_closedRectangle.getHeight(),
							(int)m_closedRectangle.getWidth()
						);
				}
				else
				{
					return new Rectangle(
							(int)(m_closedRectangle.getX()),
							(int)(m_closedRectangle.getY()),
							(int)m_closedRectangle.getWidth(),
							(int)m_closedRectangle.getHeight()
						);
				}
			}
		}
		
		return new Rectangle( deviceType.getScreenXSimul(), deviceType.getScreenYSimul(),
				deviceType.getScreenWidthSimul(), deviceType.getScreenHeightSimul() );
	}
	
	private void initClosedSimulRect()
	{
		String x1 = m_deviceIF.getProperty("CLOSED_SIMUL_X1");
		String y1 = m_deviceIF.getProperty("CLOSED_SIMUL_Y1");
		String width = m_deviceIF.getProperty("CLOSED_SIMUL_WIDTH_PROP");
		String height = m_deviceIF.getProperty("CLOSED_SIMUL_HEIGHT_PROP");

		// Check if missing requirements
		if( x1 == null || y1 == null || width == null || height == null )
			return;

		// Attempt to define simul rectangle
		try
		{
			// Any value that is not an integer leaves m_closedRectangle null, with the same
			// fallback as a missing property.
			m_closedRectangle = new Rectangle( Integer.parseInt(x1), Integer.parseInt(y1), 
					Integer.parseInt(width), Integer.parseInt(height) );
		}
		catch( Exception err )
		{
			// Fail to parse - ignore and use system definition
		}
	}
}
