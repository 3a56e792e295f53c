// Replacement of outside code: where editors load and save their images.
package com.mc.ui.framework.components.images;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Loads an image by id and saves a new image; both answer through callbacks.
 */
public interface ImageStorage
{
	/** Told the loaded image, or null when it could not be loaded. */
	interface ImageLoadedCallback
	{
		void imageLoaded(BufferedImage image);
	}

	/** Told where a saved image went, or that the save failed. */
	interface ImageSavedCallback
	{
		void imageSaved(SavedImageInfo imageInfo);

		void imageSaveFailed();
	}

	/** The id and format of a saved image. */
	final class SavedImageInfo
	{
		private final String m_imageID;
		private final String m_imageFormat;

		public SavedImageInfo(String imageID, String imageFormat)
		{
			m_imageID = imageID;
			m_imageFormat = imageFormat;
		}

		public String getImageID()
		{
			return m_imageID;
		}

		public String getImageFormat()
		{
			return m_imageFormat;
		}
	}

	void loadImage(String imageID, Dimension imageSize, ImageLoadedCallback callback);

	void saveImage(BufferedImage image, ImageSavedCallback callback);
}
