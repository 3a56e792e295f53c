// Replacement of outside code: a callback the device cloud calls with a device's screen images.
package com.mc.common.event.callback;

import com.mc.common.ensemble.ImageWrapper;

/** Receives a device's screen images. */
public interface IImageEvent
{
	/**
	 * @param image the screen image
	 * @param newData whether the image differs from the previous one
	 */
	void eventImageData(ImageWrapper image, boolean newData);

	void eventClearImage();

	/** @return whether this listener draws a virtual (not the device's own) screen */
	boolean isVirtualImageListener();
}
