package com.mc.device.access.views.device.image;

import com.mc.common.device_bridge.Orientation;
import com.mc.common.ensemble.ImageWrapper;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.models.ImageZoom;
import com.mc.device.access.utils.phone_resources.IPhoneResourceConsumer;
import com.mc.device.access.views.device.image.layers.DeviceKeyInputLayer;
import com.mc.device.access.views.device.image.layers.DeviceKeyLightLayer;
import com.mc.device.access.views.device.image.layers.DeviceOnScreenMessageLayer;
import com.mc.device.access.views.device.image.layers.DevicePopupLayer;
import com.mc.device.access.views.device.image.layers.DeviceScreenLayer;
import com.mc.device.access.views.device.image.layers.DeviceSimulScreenLayer;
import com.mc.device.access.views.device.image.layers.DeviceSkinLayer;
import com.mc.device.access.views.device.image.layers.DeviceTouchInputLayer;
import com.mc.device.access.views.device.image.layers.DeviceTouchscreenMissingLayer;
import com.mc.obmodel.Device;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;

/**
 * This class implements a layered device display.  A layered device display is
 * composed of multiple images stacked on top of each other.  The device has a
 * skin layer on the bottom, followed by a layer showing the actual device
 * screen image and further layers for popups, input and messages.  Devices
 * with a simultaneous second screen get an additional layer for that screen.
 * When a new video image is received, the matching screen layer is updated.
 *
 */
public class DeviceImage extends JComponent 
implements IPhoneResourceConsumer, ComponentSupportsReadOnly,
           ComponentSupportsCleanup {
    
    private static final long serialVersionUID = 1L;
    
    private final DeviceController m_device;
    private final DeviceAccessContext m_context;
    private final Orientation m_orientation;
    /**
     * A copy-on-write list lets painting and event broadcasting iterate over it while layers are
     * added or cleared, without ConcurrentModificationException. List order is the order of
     * painting and initialization.
     */
    protected final List<DeviceImageLayer> m_imageLayers = 
            new CopyOnWriteArrayList<DeviceImageLayer>();
    /**
     * Keyed by each layer's getLayerID(); getLayer looks layers up only through this map.
     */
    protected final Map<String, DeviceImageLayer> m_imageLayersMap = 
        new ConcurrentHashMap<String, DeviceImageLayer>();
    /**
     * Stays NO_ZOOM until updateZoom or setZoom changes it.
     */
    protected ImageZoom m_zoom = ImageZoom.NO_ZOOM;
    protected DevicePopupProvider m_popupProvider = null;
    /**
     * Stays -1 until setPackageID is called; initialize copies it into the message layer.
     */
    protected int m_packageID = -1;
    /**
     * setVisibleImage ignores images until this is set at the end of initialize.
     */
    protected AtomicBoolean m_initialized = new AtomicBoolean(false);
    
	/**
	 * Creates a new device image.  The image will begin empty.
	 * 
     * @param device the device controller for which to create a new device
     * image; must not be null.
     * @param orientation the Orientation for which to create a new device
     * image; must not be null.
	 * @param context the DeviceAccessContext for which to create a new
	 * device image; must not be null.
	 */
	public DeviceImage(final DeviceController device,
			           final Orientation orientation, 
			           final DeviceAccessContext context) {
		// Validate the arguments
		if (device == null) {
			throw new IllegalArgumentException("No device specified");
		}
		if (orientation == null) {
		    throw new IllegalArgumentException("No orientation specified");
		}
		if (context == null) {
		    throw new IllegalArgumentException("No context specified");
		}
			
        // Save member data
        m_device = device;
		m_orientation = orientation;
		m_context = context;
	}
	
    /**
     * Initializes the layers in this device image.   This method normally 
     * should be called immediately after the device image is instantiated.
     */
    public void initialize() {
        // Clear the list of layers
        m_imageLayers.clear();
        
        // Add a skin layer
        addLayer(new DeviceSkinLayer(m_orientation, this));

        // Add a screen layer
        addLayer(new DeviceScreenLayer(m_orientation, this));

        // Add a popup layer
        DevicePopupLayer popupLayer = new DevicePopupLayer(this);
        // A provider set before initialize is applied here; later calls to setDevicePopupProvider
        // update the layer directly.
        popupLayer.setPopupProvider(m_popupProvider);
        addLayer(popupLayer);
        
        Device obDevice = m_device.getModel().getDevice();
        
        // If this device has a simultaneous screen, add that screen as well
        if (m_device.getModel().isSimultaniousDisplay()) {
            // This is the only place the simultaneous screen layer is added, and setVisibleImage
            // looks it up only under the same model condition.
            addLayer(new DeviceSimulScreenLayer(m_orientation, this));
        }
        
        // Add a key input layer
        addLayer(new DeviceKeyInputLayer(m_orientation, this, m_context));
        
        // Add the key light layer
        if (obDevice.getIsKeyLightDetect()) {
            addLayer(new DeviceKeyLightLayer(m_orientation, this));
        }
        
        // Add a touch input layer
        if (m_device.getModel().getDeviceIF()
                .getKeyManager().supportsTouchscreen()) {
            addLayer(new DeviceTouchInputLayer(this, m_context));
        }
        else {
            addLayer(new DeviceTouchscreenMissingLayer(this));
        }
        
        // Add onscreen message layer
        DeviceOnScreenMessageLayer onScreenMessageLayer = 
            new DeviceOnScreenMessageLayer(this,  m_context);
        // Applies a package ID set before initialize; later calls to setPackageID update the layer
        // directly.
        onScreenMessageLayer.setPackageID(m_packageID);
        addLayer(onScreenMessageLayer);
        
        // Initialize all layers
        for (DeviceImageLayer layer : m_imageLayers) {
            // Layers are initialized only after all of them have been added, in stack order.
            layer.initialize();
        }
    
        // Allow the image to receive key input
        setFocusable(true);
        
        // Create listeners that broadcast mouse and key events to all layers
        MouseEventBroadcaster mouseBroadcaster = new MouseEventBroadcaster(
                m_imageLayers);
        addMouseListener(mouseBroadcaster);
        addMouseMotionListener(mouseBroadcaster);
        KeyEventBroadcaster keyBroadcaster = new KeyEventBroadcaster(
                m_imageLayers);
        addKeyListener(keyBroadcaster);
        // Relies on the skin layer added above; updatePanelSize throws if it is missing.
        updatePanelSize();
        // Set last so that incoming images are ignored until every layer exists.
        m_initialized.set(true);
    }
    
    /**
     * Sets the entire device image to be visible.
     * 
     * @param isVisible true if the device image should be visible; false
     * if it should not.
     */
    public void setImageVisible(final boolean isVisible) {
        for(DeviceImageLayer layer : m_imageLayers) {
             layer.setLayerVisible(isVisible);
        }
    }

    /**
     * Retrieves the scaled rectangle that specifies the currently visible area
     * of the device image.  This is described as the inner rectangle that's
     * drawn by the LCD screen layer.  If there is no screen layer, the screen
     * rectangle will be empty (0x0).
     * 
     * @return the rectangle of the device image that currently renders the
     * model LCD image.
     */
    public Rectangle getScreenRectangle() {
        // Get the screen rectangle
        DeviceScreenLayer screenLayer = 
            (DeviceScreenLayer)getLayer("DEVICE_SCREEN_LAYER");
        if (screenLayer != null) {
            // The screen layer scales the rectangle by the current zoom.
            return screenLayer.retrieveScreenRectangle(getZoom());
        }
        else {
            return new Rectangle();
        }
    }
    
    /**
     * Displays the given visible image into the appropriate image layer.
     * 
     * @param image the image to display; the target layer is determined by
     * the image's video format.  If this is null, no changes will be made to
     * the current image.
     */
    public void setVisibleImage(final ImageWrapper image) {
        // Make sure given image is really an image
        if ((image != null) && m_initialized.get()) {
            // Display the image in the appropriate layer
            boolean isDualDisplay = m_device.getModel().isDualDisplay();
            boolean isSimultaniousDisplay = 
                    m_device.getModel().isSimultaniousDisplay();
            // Formats 0 and 1 select the primary and secondary screens. On a single-screen device
            // the format is not checked, and any image goes to the main screen layer.
            boolean isPrimaryImage = image.getVideoFormat() == 0;
            boolean isSecondaryImage = image.getVideoFormat() == 1;
            if (isDualDisplay) {
                // For a dual-screen phone, the primary image updates the zoom
                // only when not closed vertically; the secondary image is
                // shown only when the device is closed vertically
                if (isPrimaryImage && (m_orientation != Orientation.CLOSED_VERTICAL)) {
                    // When closed vertically, the primary image is neither shown nor used for
                    // the zoom; only the secondary image is.
                    if (m_orientation != Orientation.CLOSED_VERTICAL) {
                        updateZoom(image);
                    }
                    DeviceScreenLayer screenLayer = (DeviceScreenLayer)
                            getLayer("DEVICE_SCREEN_LAYER");
                    // getLayer returns the screen layer only while it is registered. Before
                    // initialize this code is skipped by the m_initialized check.
                    screenLayer.setVisibleImage(image);
                }
                else if (isSecondaryImage && 
                         (m_orientation == Orientation.CLOSED_VERTICAL)) {
                    updateZoom(image);
                    DeviceScreenLayer screenLayer = (DeviceScreenLayer)
                            getLayer("DEVICE_SCREEN_LAYER");
                    screenLayer.setVisibleImage(image);
                }
            }
            else if (isSimultaniousDisplay) {
                // If this is the special case of a phone with a second screen
                // always showing, display the second screen image 
                // in a separate layer
                if (isPrimaryImage) {
                    updateZoom(image);
                    DeviceScreenLayer screenLayer = (DeviceScreenLayer)
                            getLayer("DEVICE_SCREEN_LAYER");
                    screenLayer.setVisibleImage(image);
                }
                else if (isSecondaryImage) {
                    DeviceSimulScreenLayer simulScreenLayer = 
                        (DeviceSimulScreenLayer)getLayer(
                                "DEVICE_SIMUL_SCREEN_LAYER");
                    simulScreenLayer.setVisibleImage(image);
                }                
            }
            else {
                // Single-screen device
                updateZoom(image);
                DeviceScreenLayer screenLayer = (DeviceScreenLayer)
                        getLayer("DEVICE_SCREEN_LAYER");
                screenLayer.setVisibleImage(image);
            }
        }
    }
    
	/**
	 * Retrieves the current zoom factor for this device image.  If there is
	 * no current zoom information, then the device is being displayed without
	 * scaling.
	 * 
	 * @return the current zoom factor for this device image; will not be null.
	 */
	public ImageZoom getZoom() {
		return m_zoom;
	}
	
	/**
	 * Sets the current zoom factor for this device image.  Setting the
	 * zoom affects all layers in the device image.
	 * 
	 * @param zoom the new zoom value for the image.
	 * 
	 * @see {@link ImageZoom}
	 */
	public void setZoom(final ImageZoom zoom) {
		// Unlike updateZoom, this resizes and refreshes even when the zoom has not changed.
		m_zoom = zoom;
		updatePanelSize();
		m_device.refreshDevicePanels();
	}
    
    /**
     * Retrieves the image layer specified by layer ID (e.g. the 
     * DEVICE_SKIN_LAYER, or DEVICE_SCREEN_LAYER).
     * 
     * @param layerID the unique ID for which to look up the device image
     * layer; must not be null.
     * 
     * @return the device image layer corresponding to the given layer ID; will
     * be null if no match is found.
     */
    public DeviceImageLayer getLayer(final String layerID) {
        // Validate the ID
        if (layerID == null) {
            throw new IllegalArgumentException("No layer ID specified");
        }
        
        return m_imageLayersMap.get(layerID);
    }
    
    /**
     * Sets the popup provider for this image.
     * 
     * @param provider the popup provider to use (or null for no provider).
     */
    public void setDevicePopupProvider(final DevicePopupProvider provider) {
        m_popupProvider = provider;
        DevicePopupLayer popupLayer = (DevicePopupLayer)
                getLayer("DEVICE_POPUP_LAYER");
        if (popupLayer != null) {
            popupLayer.setPopupProvider(provider);
        }
    }
    
    /**
     * Sets the package ID to use with receiving changes to on-screen messages
     * for the displayed data package.
     * 
     * @param packageID the ID of the added data package.
     */
    public void setPackageID(int packageID) {
        m_packageID = packageID;
        DeviceOnScreenMessageLayer onScreenLayer = 
            (DeviceOnScreenMessageLayer)getLayer(
                    "DEVICE_MESSAGE_LAYER");
        if (onScreenLayer != null) {
            onScreenLayer.setPackageID(packageID);
        }
    }
    
    /**
     * Retrieves the current orientation for this image.
     * 
     * @return the current orientation for this image; will not be null.
     */
    public Orientation getOrientation() {
    	return m_orientation;
    }
    
    /**
     * Retrieves the device model associated with this device image.
     * 
     * @return the device model associated with this device image.
     */
    public DeviceModel getDeviceModel() {
    	return m_device.getModel();
    }
    
    /**
     * Retrieves the size of the current device image skin.
     * 
     * @return the size of the current device image skin; will be null if no
     * skin layer is present.
     */
    public Dimension getDeviceImageSize() {
        // Get skin layer
        DeviceSkinLayer skinLayer = (DeviceSkinLayer)
                getLayer("DEVICE_SKIN_LAYER");
        if (skinLayer != null) {
            // Get current skin image
            return skinLayer.getSkinSize();
        }
        else {
            // Skin layer hasn't been added
            return null;
        }
    }

	/**
	 * Returns whether this device image is set to read-only view.
	 * 
	 * @return true if the image is in read-only; false if it is not.
	 * 
	 * @see {@link ComponentSupportsReadOnly}
	 */
    public boolean isReadOnly() {
        // Read-only is simply the inverse of the enabled state.
        return !isEnabled();
    }
    
	/**
	 * Sets whether this device image should be set to read-only view.
	 * 
	 * @param readOnly true if the image should be in read-only; false if it should
	 * not.
	 * 
	 * @see {@link ComponentSupportsReadOnly}
	 */
    public void setReadOnly(boolean readOnly) {
        setEnabled(!readOnly);
    }

    /**
     * {@inheritDoc}
     */
	public void cleanup() {
        // First cleanup all image layers
        for (DeviceImageLayer layer : m_imageLayers) {
            layer.cleanup();
        }
        m_imageLayers.clear();
        // Both collections are cleared, so getLayer returns null afterwards and methods that cast
        // and use a layer without a null check will throw.
        m_imageLayersMap.clear();
	}

	/**
	 * {@inheritDoc}
	 */
    public void setEnabled(boolean enabled) {
    	// Passes the enabled state to every layer so each one can block or allow its own input.
    	super.setEnabled(enabled);
        for (DeviceImageLayer layer : m_imageLayers) {
        	layer.setLayerEnabled(enabled);
        }
    }

    
    /**
     * {@inheritDoc}
     */
	public void paintComponent(final Graphics gr) {
	    // Paint the background
	    super.paintComponent(gr);
	    
	    // Skip the layer painting if the device is hidden
	    if (!m_device.getModel().isHidden()) {
    	    // Draw image for all layers
            Graphics2D g2 = (Graphics2D)gr;
            for (DeviceImageLayer layer : m_imageLayers) {
                // Later layers in the list paint over earlier ones; the skin is first and is
                // therefore at the bottom.
                layer.renderLayer(g2, m_zoom);
            }
	    }
	}
	
	/**
	 * Returns a reference to the device access context for this view.
	 * 
	 * @return a reference to the device access context for this view.
	 */
	DeviceAccessContext getContext() {
	    return m_context;
	}
	
	/**
	 * Adds the given layer to the list of layers shown in this visual
	 * stack image.
	 *  
	 * @param layer the new layer to add; must not be null.
	 */
	protected void addLayer(final DeviceImageLayer layer) {
        m_imageLayers.add(layer);
        // A layer with an ID already in use replaces the earlier map entry, but both layers stay
        // in the list.
        m_imageLayersMap.put(layer.getLayerID(), layer);
	}
	
	/**
	 * Updates the image's zoom value based on the size of the specified image
	 * and the unzoomed screen rectangle.  If the screen rectangle is empty,
	 * the zoom ratio cannot be calculated and is not modified. 
	 * 
	 * @param newImage the image that will be displayed in this device; must
	 * not be null.
	 */
	protected void updateZoom(final ImageWrapper newImage) {
        // Get visible device screen rectangle
        DeviceScreenLayer screenLayer = (DeviceScreenLayer)
            getLayer("DEVICE_SCREEN_LAYER");
        Rectangle screenRect = 
                screenLayer.retrieveScreenRectangle(ImageZoom.NO_ZOOM);
        // The area must be more than 1, so an empty or 1x1 rectangle leaves the zoom unchanged and
        // no division by zero occurs. For example, a 480x800 image on a 240x400 screen rectangle
        // gives a zoom of (2.0, 2.0).
        if ((screenRect.width * screenRect.height) > 1) {
	        ImageZoom newZoom = 
	                new ImageZoom(
	                    (newImage.getWidth() / (screenRect.width * 1.0)),
	                    (newImage.getHeight() / (screenRect.height * 1.0)));
	        // The resize and refresh happen only when ImageZoom.equals reports a change, so frames
	        // of the same size do not cause a new layout.
	        if (!m_zoom.equals(newZoom)) {
	            m_zoom = newZoom;
	            updatePanelSize();
	            m_device.refreshDevicePanels();
	        }
        }
	}
	
	/**
	 * Updates the panel size to match the size of the skin.
	 */
	protected void updatePanelSize() {
        // Get current skin image
        DeviceSkinLayer skinLayer = (DeviceSkinLayer)
                getLayer("DEVICE_SKIN_LAYER");
        // Requires the skin layer; before initialize or after cleanup getLayer returns null and
        // this line throws NullPointerException.
        Dimension skinSize = skinLayer.getSkinSize();
        
        // Update panel size
        setPreferredSize(skinSize);
        // Preferred, maximum and minimum sizes are all set to the skin size, so layouts can
        // neither stretch nor shrink the image.
        setMaximumSize(skinSize);
        setMinimumSize(skinSize);
        // Marks the layout as invalid so the container picks up the new size on its next
        // validation.
        invalidate();
	}
}
