package com.mc.device.access.utils.snapshot;

import java.awt.image.BufferedImage;

/**
 * Image change listener notifies the callee about the change of the underlying image
 */
public interface ImageChangeListener {
    /**
     * Called when image is changed.
     * 
     * @param newImage New image.
     * @param imageID Identifier of the image, may be empty.
     */
    void imageChanged(BufferedImage newImage, StringBuffer imageID);
    
    /**
     * Called when image is loaded by its image header id.
     * 
     * @param newImage New image.
     * @param imageID Identifier of the image header.
     */
    void imageLoaded(BufferedImage newImage, StringBuffer imageID);
}
