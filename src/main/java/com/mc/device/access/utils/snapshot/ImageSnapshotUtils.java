package com.mc.device.access.utils.snapshot;

import com.mc.common.ImageUtil;
import com.mc.common.Log;
import com.mc.common.cache.ImageCache;
import com.mc.common.ensemble.FrameData;
import com.mc.common.ensemble.FrameFetcher;
import com.mc.common.ensemble.ImageWrapper;
import com.mc.common.util.image.InvalidSnapshotRetrievedException;
import com.mc.device.access.actions.SetDeviceBlurryImage;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.Arrays;

/**
 * Image snapshot utilities
 */
public class ImageSnapshotUtils {
    /**
     * Take a full size snapshot of the specified device.
     *  
     * @param device The specified device
     * @return {@link BufferedImage} containing snapshot of the device
     * @throws InvalidSnapshotRetrievedException if the captured snapshot is of reduced quality
     */
    public static BufferedImage takeSnapshot(DeviceModel device) throws InvalidSnapshotRetrievedException {
        return takeSnapshot(device, true, new StringBuffer(), true);
    }
    
    /**
     * Take snapshot of the specified device.
     * 
     * @param device The specified device
     * @param fullSize If true - full size snapshot is taken. Otherwise - visible only.
     * @param imageID Receives the identifier of the image; when not empty the image is cached under it.
     * @param saveLocally Selects the full size capture instead of the scripting capture.
     * @return {@link BufferedImage} containing snapshot of the device
     * @throws InvalidSnapshotRetrievedException if the captured snapshot is of reduced quality
     */
    public static BufferedImage takeSnapshot(DeviceModel device, boolean fullSize, StringBuffer imageID, boolean saveLocally) throws InvalidSnapshotRetrievedException {
        if (device == null) {
            throw new IllegalArgumentException("No device specified"); //$NON-NLS-1$
        }
        
        try {
            // An unlocked device gives null without any capture, the same result a failed capture
            // gives.
            if (!device.isLocked()) {
                return null;
            }
            ImageWrapper visibleImage;
            // fullSize with saveLocally uses the full size capture. fullSize without saveLocally
            // uses the scripting capture, the only path that can fill imageID. Otherwise only the
            // visible image is taken.
            if (fullSize) {
                if (!saveLocally) {
                    visibleImage = device.getDeviceIF().getTivoControlManager().captureSnapshotForScripting(0, imageID);
                } else {
                    visibleImage = device.getDeviceIF().getTivoControlManager().captureFullSizeSnapshot();
                }
            } else {
                visibleImage = device.getDeviceIF().getTivoControlManager().getVisibleImage();
            }
            
            if (visibleImage == null) {
                return null;
            }
            BufferedImage image = visibleImage.getBufferedImage();
            
            // Pixel data is cached only under a non-empty id. takeSnapshot(device) passes an empty
            // buffer that the full size capture never receives, so that overload never caches.
            if (imageID.toString().length() > 0) {
                int width = image.getWidth();
                int height = image.getHeight();
                int[][] imageData = ImageWrapper.getImageData(image, width, height);
                
                String rawData = ImageUtil.image2dToRawString(imageData, width, height);
                ImageCache.saveImage(imageID.toString(), rawData, 1, "DAT", false);
            }
            // The image is returned through cloneBufferedImage. retrieveImage does that only when
            // cloneBuffer is true.
            return ImageUtil.cloneBufferedImage(image);
        } catch (InvalidSnapshotRetrievedException e) {
            throw e;
        } catch (Exception e) {
            Log.error("Unable to take snapshot of: " + device, e); //$NON-NLS-1$
        }
        
        return null;
    }
    
    /**
     * Retrieve image from the specified frame of the specified device.
     * 
     * @param frameIndex The specified frame index.
     * @param device The specified device.
     * 
     * @return Buffered image of the retrieved frame or null if no frame was retrieved.
     */
    public static BufferedImage retrieveImage(int frameIndex, DeviceModel device) {
        return retrieveImage(frameIndex, device, false);
    }
    
    /**
     * Retrieve image from the specified frame of the specified device.
     * 
     * @param frameIndex The specified frame index.
     * @param device The specified device.
     * @param cloneBuffer If true, a copy of the frame image is returned.
     * 
     * @return Buffered image of the retrieved frame or null if no frame was retrieved.
     */
    public static BufferedImage retrieveImage(int frameIndex, DeviceModel device, boolean cloneBuffer) {
        // Frame indices start at 1. Zero or a negative index throws.
        if (frameIndex <= 0) {
            throw new IllegalArgumentException("Invliad frame index specified: " + frameIndex); //$NON-NLS-1$
        }
        
        if (device == null) {
            throw new IllegalArgumentException("No device specified"); //$NON-NLS-1$
        }
        
        FrameFetcher frameFetcher = new FrameFetcher(device.getDeviceIF());
        
        FrameData result = frameFetcher.retrieveVideoFrame(frameIndex, true);
        // Null when no frame is fetched or the frame has no image.
        if (result != null && result.getImage() != null) {
            BufferedImage image = result.getImage().getBufferedImage();
            // Without cloneBuffer the caller gets the frame's own buffered image.
            if (cloneBuffer) {
                return ImageUtil.cloneBufferedImage(image);
            }
            
            return image;
        }
        
        return null;
    }
    
    /**
     * Informs the user that a reduced quality snapshot was captured, preferably as a message
     * offering to disable the feature, otherwise as an error dialog or a log entry.
     */
    public static void handleInvalidSnapshotCaptured(Component component, DeviceModel device, DAStudioContext context) {
        // The message path needs all three arguments, a MessageContainer ancestor of the
        // component, and a controller for the device.
        if (component != null && device != null && context != null) {
            MessageContainer container = (MessageContainer)ComponentUtils.findComponent(component, MessageContainer.class);
            DeviceController controller = DeviceControllerUtils.retrieveDeviceController(device);
            if (container != null && controller != null) {
                RegularMessage message = new RegularMessage("The requested snapshot is taken at reduced quality.  If you are getting an image from history please try a different image or disable this feature and capture a new image.", RegularMessage.Type.ERROR, context);
                // The message action turns the reduced quality feature off, and the message closes
                // once the action runs.
                message.setAction(new SetDeviceBlurryImage(false, controller, context));
                message.setCloseOnActionExecuted(true);
                container.addMessage(message);
                
                return;
            }
        }
        
        // Fallbacks in order: a dialog on the main frame when a context exists, then a dialog over
        // the component, then a log entry with the current stack trace.
        if (context != null) {
            DialogUtils.showError("The requested snapshot is taken at reduced quality.  If you are getting an image from history please try a different image or disable this feature and capture a new image.", "The feature can be configured at the video quality settings panel.", context.getMainFrame());
        } else if (component != null) {
            DialogUtils.showError("The requested snapshot is taken at reduced quality.  If you are getting an image from history please try a different image or disable this feature and capture a new image. The feature can be configured at the video quality settings panel.", component);
        } else {
            Log.error("Retrieved reduced image snapshot");
            Log.error(Arrays.toString(Thread.currentThread().getStackTrace()));
        }
    }
}
