package com.mc.device.access.utils.snapshot;

import com.mc.common.Log;
import com.mc.common.device_bridge.DeviceImageUtils;
import com.mc.common.device_bridge.Orientation;
import com.mc.common.resource.Messages;
import com.mc.common.util.ListenerSupport;
import com.mc.common.util.image.InvalidSnapshotRetrievedException;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.ImageHeaderUtils;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.images.ImageLabel;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.DialogUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import org.eclipse.osgi.util.NLS;

/**
 * This panel handles snapshot image loading operations, in the background!
 */
public class LoadablePhoneSnapshot extends BusyPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Current image size.
     */
    protected Dimension m_imageSize;
    
    protected final DAStudioContext m_context;
    protected final ImageLabel m_imageLabel;
    /**
     * Cleared in cleanup, so a cleaned up panel notifies nobody.
     */
    protected final ListenerSupport<ImageChangeListener> m_listeners = new ListenerSupport<ImageChangeListener>("image change listeners");
    /**
     * Set by setImage(device, ...) and reset only at the end of TakeSnapshotTask, so only one
     * snapshot task runs at a time.
     */
    protected final AtomicBoolean m_isTakingSnapshot = new AtomicBoolean(false);
    /**
     * The image last passed to setImage(BufferedImage). Null means no image is loaded.
     */
    protected BufferedImage m_image = null;
    /**
     * Set only by setImage(String), before the load finishes. Other setImage overloads leave it
     * unchanged.
     */
    protected String imageHeaderID;
    

    /**
     * Constructor.
     * 
     * @param context Needed context. 
     */
    public LoadablePhoneSnapshot(DAStudioContext context) {
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        
        m_context = context;
        // createImageLabel runs from this constructor, before any subclass fields are assigned, so
        // an override must not use subclass state.
        m_imageLabel = createImageLabel(context);
        setBusy(false);
        setBusyLabel(Messages.MSG_COMPONENT_LOADING_IMAGE);
        setLayout(new BorderLayout());
        // setBackground runs here, so subclass overrides see their own fields still null.
        setBackground(null);
        setOpaque(false);
        add(m_imageLabel, BorderLayout.CENTER);
    }

    
    /**
     * Sets image size to the specified image width and height.
     * 
     * @param imageSize  image size to set.
     */
    public void setImageSize(Dimension imageSize) {
        if (imageSize == null) {
            throw new IllegalArgumentException("No image size specified");
        }
        m_imageSize = imageSize;
        m_imageLabel.setPreferredSize(imageSize);
    }


    /* Turns off the blinking cursor of the image label */
    public void turnoffBlinkingCursor() {
    	m_imageLabel.turnoffBlinkingCursor();
    }
    
    /* Turns on the blinking cursor of the image label */
    public void setBlinkingCursor() {
    	m_imageLabel.setBlinkingCursor();
    }

    
    /**
     * Retrieve image size.
     * 
     * @return image size.
     */
    public Dimension getImageSize() {
        return m_imageSize;
    }

    /**
     * Set image to the specified value.
     * 
     * @param image new value.
     */
    public void setImage(BufferedImage image) {
        // Also called from background tasks, which is why the repaint is requested through
        // refreshLater.
        m_image = image;
        m_imageLabel.setImage(image);
        UIThreadUtils.refreshLater(this);
    }

    /**
     * Returns true if image is loaded and false otherwise.
     * 
     * @return True if image is loaded and false otherwise.
     */
    public boolean isImageLoaded() {
        return m_image != null;
    }
    
     public String getImageHeaderID() {
        return imageHeaderID;
     }

    /**
     * Set image to the image with the specified imageHeader id.
     * @param imageHeaderId The specified imageHeader id.
     */
    public void setImage(String imageHeaderId) {
	// A null id is logged and ignored. The busy state and imageHeaderID stay as they were.
	if (imageHeaderId == null) {
	    Log.error(getClass(), new RuntimeException("Ignore attempt to load non existent image."));
	    return;
	}
        // Stored before loading, so getImageHeaderID reports the requested id even when the load
        // fails.
        imageHeaderID = imageHeaderId;
        setBusy(true);
        m_context.getBackgroundTaskManager().executeTask("load image", new LoadImageHeaderTask(imageHeaderId));
    }

    /**
     * Set image to the image from the specified file.
     * 
     * @param imageFile The specified file.
     */
    public void setImage(File imageFile) {
        setBusy(true);
        m_context.getBackgroundTaskManager().executeTask("load image", new LoadImageFileTask(imageFile));
    }

    /**
     * Take new snapshot image from the specified device.
     * 
     * @param device The specified device.
     */
    public void setImage(DeviceModel device) {
        // Uses the constructor that sets saveLocally to false, which selects the scripting capture
        // for full size snapshots.
        setImage(device, true);
    }
    
    /**
    * Take new snapshot image from the specified device.
    * 
    * @param device The specified device.
    * @param isFullSize true if snapshot should be full size.
    * @param saveLocally passed on to the snapshot capture
    */
    public void setImage(DeviceModel device, boolean isFullSize, boolean saveLocally) {
        // While a snapshot task is running, further requests are dropped, not queued.
        if (m_isTakingSnapshot.compareAndSet(false, true)) {
            setBusy(true);
            m_context.getBackgroundTaskManager().executeTask("take snapshot image", new TakeSnapshotTask(device, isFullSize, saveLocally));
        }
    }

    /**
     * Take new snapshot image from the specified device.
     * 
     * @param device The specified device.
     * @param isFullSize true if snapshot should be full size.
     */
    public void setImage(DeviceModel device, boolean isFullSize) {
        if (m_isTakingSnapshot.compareAndSet(false, true)) {
            setBusy(true);
            m_context.getBackgroundTaskManager().executeTask("take snapshot image", new TakeSnapshotTask(device, isFullSize));
        }
    }
    
    /**
     * Add the specified {@link ImageChangeListener} to be notified about the change
     * of the underlying image.
     * 
     * @param listener The listener to add.
     */
    public void addImageChangeListener(ImageChangeListener listener) {
        m_listeners.addListener(listener);
    }
    
    /**
     * Remove the specified image change listener.
     * 
     * @param listener The listener to remove.
     */
    public void removeImageChangeListener(ImageChangeListener listener) {
        m_listeners.removeListener(listener);
    }
    
    /**
     * @return Get the image before modifications.
     */
    public BufferedImage getOriginalImage() {
        return m_imageLabel.getOriginalImage();
    }
    
    /**
     * This method returns the image currently held by the image label.
     * 
     * @return The current image of the image label.
     */
    public BufferedImage getCurrentImage() {
        return m_imageLabel.getImage();
    }
    
    /**
     * This operation returns the image that was set by the called to this instance
     * if was set and null otherwise.
     * 
     * @return The device image or null if image wasn't set yet.
     */
    public BufferedImage getDeviceImage() {
        return m_image;
    }
    
    /**
     * Create an ImageLabel instance to use by this component.
     * Default is to create and return a basic {@link ImageLabel}.
     * Subclasses may override to return a customized implementation.
     * @param context The context of this component.
     * @return The image label to use.
     */
    protected ImageLabel createImageLabel(Context context) {
        return new ImageLabel();
    }

    /**
     * Set the image zoom level.
     * @param zoom The zoom level.
     * @return The resulting size reported by the image label.
     */
    public Dimension setImageZoom(float zoom) {
        return m_imageLabel.setImageZoom(zoom);
    }

    /**
     * Retrieve the zoom level of the image.
     * @return The zoom level.
     */
    public float getImageZoom() {
        return m_imageLabel.getImageZoom();
    }
    
    /**
     * Clean out unneeded resources and references.
     * Call when this component is no longer used.
     */
    @Override
    public void cleanup() {
        // Listeners are cleared first, so nothing is notified while the image and label are
        // released.
        m_listeners.clear();

        if (m_image != null){
            m_image.flush();
            m_image = null;
        }
        
        if (m_imageLabel != null) {
            m_imageLabel.cleanup();
        }
        
        super.cleanup();
    }

    /**
     * Fire the {@link ListenerSupport} mechanism to notify about the change 
     * of the underlying image.
     * 
     * @param newImage New image.
     * @param imageID Identifier of the image, may be empty.
     */
    protected void fireImageChanged(final BufferedImage newImage, final StringBuffer imageID) {
        m_listeners.fire(new ListenerSupport.FireOp<ImageChangeListener>() {
            @Override
            public void fire(final ImageChangeListener listener) {
                listener.imageChanged(newImage, imageID);
            }
        });
    }
    
    /**
     * Fire the {@link ListenerSupport} mechanism to notify about the loading 
     * of the underlying image.
     * 
     * @param newImage New image.
     * @param imageID Identifier of the image header.
     */
    protected void fireImageLoaded(final BufferedImage newImage, final StringBuffer imageID) {
        m_listeners.fire(new ListenerSupport.FireOp<ImageChangeListener>() {
            @Override
            public void fire(final ImageChangeListener listener) {
                listener.imageLoaded(newImage, imageID);
            }
        });
    }
    
    /**
     * This class is responsible for loading images according to given imageHeader id.
     */
    private class LoadImageHeaderTask implements Runnable {
        private final String m_imageHeaderId;

        /**
         * Constructor.
         * 
         * @param imageHeaderId The specified imageHeader id.
         */
        LoadImageHeaderTask(String imageHeaderId) {
            m_imageHeaderId = imageHeaderId;
        }

        @Override
        public void run() {
            final BufferedImage newImage = loadImage();
            
            UIThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    // A failed load keeps the image already shown.
                    if (newImage != null) {
                        setImage(newImage);
                    }
                    
                    // Fires even when loading failed. In that case listeners receive the label's
                    // previous image along with the requested id.
                    fireImageLoaded(m_imageLabel.getImage(), new StringBuffer(m_imageHeaderId));
                    setBusy(false);
                }
            });
        }

        private BufferedImage loadImage() {
            return ImageHeaderUtils.loadImageHeader(m_imageHeaderId, m_imageSize, m_context);
        }
    }
    
    /**
     * This class is responsible for loading images according to given file.
     */
    private class LoadImageFileTask implements Runnable {
        private final File m_imageFile;

        /**
         * Constructor.
         * 
         * @param imageFile The specified file.
         */
        LoadImageFileTask(File imageFile) {
            m_imageFile = imageFile;
        }

        @Override
        public void run() {
            final BufferedImage newImage = readImage();
            // ImageIO.read gives null when no reader accepts the file. Only the busy state is
            // cleared, and no listener is notified.
            if (newImage == null) {
                UIThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        setBusy(false);
                    }
                });
                return;
            }
            final Dimension imageSize = new Dimension(newImage.getWidth(), newImage.getHeight());
            // An expected size of zero in either dimension is replaced, in place, by the current
            // image's size. Example: expected 0x480 with a 320x480 image shown becomes 320x480, so
            // a 320x480 file is accepted and a 240x320 file is rejected.
            if (m_imageSize != null && m_image != null && (m_imageSize.getWidth() == 0 || m_imageSize.getHeight() == 0)) {
                m_imageSize.width = m_image.getWidth();
                m_imageSize.height = m_image.getHeight();
            }
            
            // A null expected size accepts any image size. On a mismatch the image stays as it was
            // and no listener is notified.
            if (m_imageSize != null && (imageSize.width != m_imageSize.width || imageSize.height != m_imageSize.height)) {
                String errorMessage = NLS.bind("Imported image has wrong image size. Expected image size is {0}x{1}", m_imageSize.width, m_imageSize.height);

                DialogUtils.showError(errorMessage, m_context.getMainFrame());
                
            } else {
                setImage(newImage);
                // File images have no identifier, so listeners get an empty id.
                fireImageChanged(newImage, new StringBuffer());
            }
            
            UIThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    setBusy(false);
                }
            });
        }

        private BufferedImage readImage() {
            BufferedImage newImage;
            try {
                newImage = ImageIO.read(m_imageFile);
            } catch (IOException e) {
                Log.error("Unable to read image from file: " + m_imageFile, e);
                // Report this exception
                m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_READ_IMAGE, e);

                return null;
            }
            
            return newImage;
        }
    }
    
    /**
     * This class is responsible for taking snapshot in the background.
     */
    private class TakeSnapshotTask implements Runnable {
        private final DeviceModel m_device;
        private final boolean m_fullSize;
        /**
         * Filled in by the scripting capture, then handed to listeners.
         */
        private StringBuffer m_imageID = new StringBuffer();

        /**
         * Constructor.
         * 
         * @param deviceModel The specified device.
         * @param fullSize Indicates whether full size snapshot should be taken.
         */
        TakeSnapshotTask(DeviceModel deviceModel, boolean fullSize) {
            m_device = deviceModel;
            m_fullSize = fullSize;
            saveLocally = false;
        }
        
        private final boolean saveLocally; 
        
        /**
         * Constructor.
         * 
         * @param deviceModel The specified device.
         * @param fullSize Indicates whether full size snapshot should be taken.
         * @param saveLocally Indicates whether snapshot should be saved locally.
         */
        TakeSnapshotTask(DeviceModel deviceModel, boolean fullSize, boolean saveLocally) {
            m_device = deviceModel;
            m_fullSize = fullSize;
            this.saveLocally = saveLocally;
        }

        @Override
        public void run() {
        	
            BufferedImage newImage = null;
            // The finally block runs on every outcome, including the return after a reduced
            // quality capture. So the panel always gets an image, listeners are notified, and the
            // snapshot flag is reset.
            try {
                newImage = takeSnapshot(m_imageID);
            } catch (InvalidSnapshotRetrievedException e) {
                // After the report, the finally block still shows a black placeholder.
                ImageSnapshotUtils.handleInvalidSnapshotCaptured(LoadablePhoneSnapshot.this, m_device, m_context);
                
                return;
            } finally {
                // A missing capture becomes a black frame of the device LCD size for the current
                // orientation.
                if (newImage == null) {
                    Dimension screenSize = retrieveDefaultImageSize();
                    
                    newImage = new BufferedImage(screenSize.width, screenSize.height, BufferedImage.TYPE_3BYTE_BGR);
                    
                    Graphics2D g2 = newImage.createGraphics();
                    g2.setColor(Color.black);
                    g2.fillRect(0, 0, screenSize.width, screenSize.height);
                }
                
                setImage(newImage);
                fireImageChanged(newImage, m_imageID);
                m_isTakingSnapshot.set(false);
                UIThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        setBusy(false);
                    }
                });
            }
        }
        
        private BufferedImage takeSnapshot(StringBuffer imageID) throws InvalidSnapshotRetrievedException {
            return ImageSnapshotUtils.takeSnapshot(m_device, m_fullSize, imageID, saveLocally);
        }
        
        private Dimension retrieveDefaultImageSize() {
            Dimension screenSize;
            // OPEN uses the open LCD size. Every other orientation uses the closed size.
            if (m_device.getHardwareState().orientation == Orientation.OPEN) {
                screenSize = DeviceImageUtils.getLcdImageSize(m_device.getDevice());
            } else {
                screenSize = DeviceImageUtils.getLcdImageSizeClosed(m_device.getDevice());
            }
            return screenSize;
        }
    }
}
