package com.mc.device.access.views.device.image.layers;

import com.mc.common.ImageUtil;
import com.mc.common.device_bridge.Orientation;
import com.mc.common.ensemble.ImageWrapper;
import com.mc.device.access.models.ImageZoom;
import com.mc.device.access.utils.phone_resources.PhoneResource;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.device.access.views.device.image.DeviceImageLayer;
import com.mc.obmodel.DeviceType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;

/**
 * Represents the image layer that contains the live device screen image.
 * 
 */
public class DeviceScreenLayer extends DeviceImageLayer
{
	/**
	 * Identifier returned by getLayerID; the SIMUL subclass hides it with its own value.
	 */
	public static final String LAYER_ID = "DEVICE_SCREEN_LAYER";

	protected static final Color s_screenBorder = new Color( 180, 180, 180 );
	/**
	 * Compared case-insensitively against the whole override string, so the three entries must
	 * appear in this exact order.
	 */
	protected static final String SPECIAL_ROATION = "ClosedVerticalClosed;ClosedLSourceV270;ClosedRSourceL180";
	
	protected final Orientation m_orientation;
	protected final ImageListenerSupport m_imageSupport;
	
	/**
	 * Computed once in initialize and never reset, because the orientation is fixed for the life
	 * of the layer.
	 */
	protected boolean m_lcdImageRestricted = false;
	
	
	public DeviceScreenLayer( Orientation orientation, DeviceImage parentImage )
	{
		super(parentImage);
		
		if( orientation == null )
			throw new IllegalArgumentException("No orientation specified");
		
		m_orientation = orientation;
		// Runs inside the constructor, so an overriding createImageSupport must not read fields of
		// the subclass, which are not yet set.
		m_imageSupport = createImageSupport();
	}

	public void setVisibleImage( ImageWrapper image )
	{
		m_imageSupport.setVisibleImage(image);
	}
	
	@Override
	public void initialize()
	{
		super.initialize();
		
		// Check if device screen need to be constrained to the phone's mask, i.e. the
		// screen rectangle does not fit within the mask's screen opening
		if( m_device.getDeviceType().getIsRestrictedDisplay() )
		{
			PhoneResource resource = retrievePhoneResource();
			BufferedImage imagePhoneMask = resource.getPhoneMaskImage(m_orientation);
			
			// Use unzoomed screen rectangle for display restriction detection
			Rectangle rectManilaScreen = retrieveScreenRectangle(ImageZoom.NO_ZOOM);
			
			// Check if display is constrained
			m_lcdImageRestricted = isDisplayRestricted( imagePhoneMask, 
					rectManilaScreen.x, rectManilaScreen.y, rectManilaScreen.width, rectManilaScreen.height );
		}
	}
	
	@Override
	public void setLayerVisible( boolean isVisisble )
	{
		super.setLayerVisible(isVisisble);
		
		// The image listener is attached only while the layer is visible, so hidden layers receive
		// no frames.
		if( isVisisble )
			m_imageSupport.attachListener();
		else
			m_imageSupport.dettachListener();
	}
	
	@Override
	public void renderLayer( Graphics2D g, ImageZoom zoom )
	{
		// Compute screen rectangle - ensure that image fits within the rectangle
		Rectangle screenRect = retrieveScreenRectangle(zoom);

		// Attempt to retrieve the image to render
		BufferedImage screenImage = m_imageSupport.getScreenImage();
		
		// Video is drawn when the device is either acquired or monitored; in every other case the
		// screen is black.
		boolean showShowVideo = isAcquired() || isMonitored();

		// Determine fallback image - If device not acquired and not monitored,
		// or no image is available, simply draw a black screen.
		if( !showShowVideo || screenImage == null )
		{
			// A new TYPE_INT_RGB image starts as all zeros, which is black. The rectangle must be
			// non-empty, because BufferedImage rejects a width or height of zero.
			screenImage = new BufferedImage(screenRect.width, 
					screenRect.height, BufferedImage.TYPE_INT_RGB);
		}
		else
		{
			if( !m_device.isBacklightOn() )
			{
				// If device screen is back-lighted OFF, then clone an image, and draw a shaded
				// version of the original screen image
				screenImage = ImageUtil.cloneBufferedImage(screenImage);
				shadeImage(screenImage);
			}
		}

		// Check if rendered screen image needs to be further masked with phone's mask image
		if( m_lcdImageRestricted )
			restrictDeviceScreenImage( screenImage, screenRect );
		else
		{
			// Draw the screen border
			g.setColor( s_screenBorder );
			// drawRect covers width+1 by height+1 pixels. For x=10 and width=100 the border lines
			// fall at x=9 and x=110, just outside screen pixels 10 to 109.
			g.drawRect( screenRect.x - 1, screenRect.y - 1, 
					screenRect.width + 1, screenRect.height + 1 );
		}

		// Find intersection between screen area and current clip
		Shape oldClip = g.getClip();
		// Intersecting with the existing clip keeps the screen image from drawing outside the area
		// the caller allowed.
		Area screenArea = new Area(oldClip);
		screenArea.intersect( new Area(screenRect) );

		Rectangle screenAreaBounds = screenArea.getBounds();
		
		// Set clip
		g.setClip(screenAreaBounds);
		
		// Draw the bitmap image in the screen area
		// Here, screenRect does not need to be re-computed as the image should
		// already has the correct size already.
		g.drawImage( screenImage, screenRect.x, screenRect.y, null );
		
		// Force return clip back to what it was
		g.setClip(oldClip);
	}

	@Override
	public String getLayerID()
	{
		return LAYER_ID;
	}

	@Override
	public void cleanup()
	{
		super.cleanup();
		
		m_imageSupport.dettachListener();
	}
	
	Orientation getOrientation()
	{
		return m_orientation;
	}
	
	DeviceImage getParentImage()
	{
		return m_parentImage;
	}

	public Rectangle retrieveScreenRectangle( ImageZoom zoom )
	{
		// Get zoom details
		double zoomX = zoom.getZoomX();
		double zoomY = zoom.getZoomY();

		// Compute zoomed screen rectangle - This rectangle defines the size of the image
		// to be rendered
		DeviceType deviceType = m_device.getDeviceType();
		
		// Each branch returns a rectangle in skin-image coordinates, already scaled by the zoom.
		// An orientation with no branch throws.
		if( m_orientation == Orientation.CLOSED_VERTICAL )
		{
			// Closed vertical screen mapping depends on accelerometer and special rotation
			if( m_device.getDevice().getIsAccelerometer() && !isSpecialRotation() )
			{
				// Accelerometer equipped vertical slider uses the open screen mapping
				return new Rectangle(
						round(zoom.getZoomX()	* deviceType.getScreenX()),
						round(zoom.getZoomY()	* deviceType.getScreenY()),
						round(zoom.getZoomX()	* deviceType.getScreenWidth()),
						round(zoom.getZoomY()	* deviceType.getScreenHeight())
					);
			}
			else
			{
				// Vertical closed orientation - use the corresponding screen mapping
				return new Rectangle(
						round(zoom.getZoomX()	* deviceType.getScreenXClosed()),
						round(zoom.getZoomY()	* deviceType.getScreenYClosed()),
						round(zoom.getZoomX()	* deviceType.getScreenWidthClosed()),
						round(zoom.getZoomY()	* deviceType.getScreenHeightClosed())
					);
			}
		}
		else if( m_orientation == Orientation.CLOSED_RIGHT ) 
			{
			// Right-closed orientation - use Closed CLOCKWISE screen mapping
			if( isSpecialRotation() )
			{
				// A 90° rotation puts the distance from the bottom edge on the x axis and swaps
				// width and height. With imageHeightClosed=300, screenYClosed=40 and height=100, x
				// is 160 before zoom.
				return new Rectangle(
						round(zoom.getZoomY()	* ( deviceType.getImageHeightClosed() - 
								deviceType.getScreenYClosed() - deviceType.getScreenHeightClosed() )),
						round(zoom.getZoomX()	* deviceType.getScreenXClosed()),
						round(zoom.getZoomY()	* deviceType.getScreenHeightClosed()),
						round(zoom.getZoomX()	* deviceType.getScreenWidthClosed())
					);
			}
			else
			{
				return new Rectangle(
						round(zoom.getZoomY()	* ( deviceType.getImageWidthClosed() - 
								deviceType.getScreenXClosed() - deviceType.getScreenWidthClosed() )),
						round(zoom.getZoomX()	* ( deviceType.getImageHeightClosed() - 
								deviceType.getScreenYClosed() - deviceType.getScreenHeightClosed() )),
						round(zoom.getZoomY()	* deviceType.getScreenWidthClosed()),
						round(zoom.getZoomX()	* deviceType.getScreenHeightClosed())
					);
			}
		}
		else if ( m_orientation == Orientation.CLOSED_LEFT) 
		{
			// Left-closed orientation - use Closed COUNTER-CLOCKWISE screen mapping
			if( isSpecialRotation() )
			{
				// The counter-clockwise rotation puts the distance from the right edge on the y
				// axis, and width and height are swapped.
				return new Rectangle(
						round(zoom.getZoomY()	* deviceType.getScreenYClosed()),
						round(zoom.getZoomX()	* ( deviceType.getImageWidthClosed() - 
								deviceType.getScreenXClosed() - deviceType.getScreenWidthClosed() )),
						round(zoom.getZoomY()	* deviceType.getScreenHeightClosed()),
						round(zoom.getZoomX()	* deviceType.getScreenWidthClosed())
					);
			}
			else
			{
				return new Rectangle(
						round(zoom.getZoomY()	* deviceType.getScreenXClosed()),
						round(zoom.getZoomX()	* deviceType.getScreenYClosed()),
						round(zoom.getZoomY()	* deviceType.getScreenWidthClosed()),
						round(zoom.getZoomX()	* deviceType.getScreenHeightClosed())
					);
			}
		}
		else if ( m_orientation == Orientation.OPEN )
		{
			return new Rectangle(
					round(zoomX	* deviceType.getScreenX()),
							round(zoomY	* deviceType.getScreenY()),
							round(zoomX	* deviceType.getScreenWidth()),
							round(zoomY	* deviceType.getScreenHeight())
					);
		} 
		else if ( m_orientation == Orientation.CLOSED_DOWN )
		{
			// Determine if using special mapping for closed-down orientation
			if( isSpecialRotation() )
			{
				// A 180° rotation mirrors both margins. With imageWidthClosed=400,
				// screenXClosed=50 and width=200, x is 150 before zoom.
				return new Rectangle(
						round(zoom.getZoomX() * ( deviceType.getImageWidthClosed() - 
								deviceType.getScreenXClosed() - deviceType.getScreenWidthClosed() )),
						round(zoom.getZoomY() * ( deviceType.getImageHeightClosed() - 
								deviceType.getScreenYClosed() - deviceType.getScreenHeightClosed() )),
						round(zoom.getZoomX() * deviceType.getScreenWidthClosed()),
						round(zoom.getZoomY() * deviceType.getScreenHeightClosed())
					);
			}
			else
			{
				return new Rectangle(
						round(zoom.getZoomX() * ( deviceType.getImageWidth() - deviceType.getScreenX() - 
								deviceType.getScreenWidth() )),
						round(zoom.getZoomY() * ( deviceType.getImageHeight() - deviceType.getScreenY() - 
								deviceType.getScreenHeight() )),
						round(zoom.getZoomX() * deviceType.getScreenWidth()),
						round(zoom.getZoomY() * deviceType.getScreenHeight())					
					);
			}
		}
		
		throw new IllegalArgumentException("Unknown orientation: " + m_orientation);
	}
	
	/**
	 * The rectangle must lie inside both the mask and the body images, and screenImage must be at
	 * least its size. Otherwise getRGB or setRGB goes out of bounds.
	 */
	protected void restrictDeviceScreenImage( BufferedImage screenImage, Rectangle screenRectangle )
	{
		// Get phone resource
		PhoneResource resource = retrievePhoneResource();
		
		BufferedImage imagePhoneMask = resource.getPhoneMaskImage(m_orientation);
		BufferedImage imageBody = resource.getPhoneImage(m_orientation);

		// Iterate through the different pixels for the area where the LCD image will reside
		// within the phone's LCD opening. Step through each pixel of the mask image, ensure
		// pixel is not of the opening area. For cases where pixels are NOT part of the LCD
		// opening, replace RGB values with that of the background.
		for( int iY = screenRectangle.y; iY < screenRectangle.y + screenRectangle.height; iY++ )
		{ 
			for( int iX = screenRectangle.x; iX < screenRectangle.x + screenRectangle.width; iX++ )
			{
				int iRGB = imagePhoneMask.getRGB( iX, iY );
				// Only the low 24 bits are tested, so a black pixel counts as part of the opening
				// whatever its alpha.
				if( ( iRGB & 0x00FFFFFF ) != 0 )
				{
					// This pixel is not part of the LCD opening, replace RGB of
					// ScreenImage with that from the phone Body image.
					iRGB = imageBody.getRGB( iX, iY );
					// The mask and body images are addressed in skin coordinates, and the screen
					// image is addressed relative to the rectangle's origin.
					screenImage.setRGB( iX - screenRectangle.x, iY - screenRectangle.y, iRGB );
				}
			}
		}
	}
	
	protected  ImageListenerSupport createImageSupport()
	{
		return new ImageListenerSupport(this);
	}
	
	protected boolean isSpecialRotation()
	{
		// Check for special screen mapping
		String configurationOverride = m_device.getDevice().getAccelImageOverwrite();
		
		// A null or absent override means the normal mappings are used.
		return (configurationOverride != null && 
				configurationOverride.equalsIgnoreCase(SPECIAL_ROATION) );
	}
	
	protected void shadeImage( BufferedImage image )
	{
		// Iterate through each pixel in the image and darken it based on its existing RGB values
		for( int iY = 0; iY < image.getHeight(); iY++ )
		{
			for( int iX = 0; iX < image.getWidth(); iX++ )
			{
				// Retrieve the original pixel value, and transform it, and write it back
				// into the same image
				int iRGB = image.getRGB(iX, iY);
				// The image is modified in place, so the caller must pass a copy it owns.
				image.setRGB(iX, iY, shadePixel(iRGB) );
			}
		}
	}
	
	protected int shadePixel( int iRGB )
	{
		// Masking with 0xFE first clears each channel's low bit, so the shift cannot carry it into
		// the next channel. Example: 0x00FF8040 becomes 0x007F4020.
		int iR = ( iRGB & 0x00FE0000 ) >> 1;
		int iG = ( iRGB & 0x0000FE00 ) >> 1;
		int iB = ( iRGB & 0x000000FE ) >> 1;
		
		return ( iR | iG | iB );
	}
	
	protected static boolean isDisplayRestricted( BufferedImage imagePhoneMask, int iDispX, 
			int iDispY, int iDispWidth, int iDispHeight )
	{
		// Stops at the first non-black mask pixel. An empty rectangle gives false.
		for( int iY = iDispY; iY < iDispY + iDispHeight; iY++ )
		{
			for( int iX = iDispX; iX < iDispX + iDispWidth; iX++ )
			{
				int iRGB = imagePhoneMask.getRGB(iX, iY);
				
				// A non-black mask pixel inside the screen rectangle restricts the display
				if( ( iRGB & 0x00FFFFFF ) != 0 )
					return true;
			}
		}
		
		return false;
	}
	
	protected static int round( double value )
	{ 
		// Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
		return (int)Math.round(value);
	}
	
	protected boolean isMonitored()
	{
		return m_device.getDeviceLockState().isMonitored;
	}
	
	protected boolean isAcquired()
	{
		return m_device.getDeviceLockState().isLocked;
	}
}
