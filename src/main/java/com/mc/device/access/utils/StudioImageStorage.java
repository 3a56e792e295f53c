/*
 * Adapts ImageHeaderUtils to the ImageStorage interface for the studio. Loads run as queued
 * background tasks, and the image, or null, is passed to the caller's callback. Saves run as a
 * data update of a DataOperation, using the network-request form of saveImage and reporting
 * success or failure to the save callback.
 */
package com.mc.device.access.utils;

import com.mc.common.Log;
import com.mc.netobjects.ImageHeaderObject;
import com.mc.obmodel.DataCollection;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.images.ImageStorage;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Simple implementation of image storage for the DA Studio that works over the network
 * to load and save image headers.
 */
public class StudioImageStorage implements ImageStorage
{

	////////////////////////////////////////////////////////////////
	//  MEMBER VARIABLES
	////////////////////////////////////////////////////////////////
	private final DAStudioContext m_context;
	/**
	 * May be null; the constructor checks only the context.
	 */
	private final DataCollection m_parentCollection;

	
	////////////////////////////////////////////////////////////////
    //  CONSTRUCTORS
	////////////////////////////////////////////////////////////////
	
	public StudioImageStorage(DataCollection theParentCollection, DAStudioContext theContext)
	{
		if (theContext == null)
			throw new IllegalArgumentException("No context specified");
		
		m_context = theContext;
		m_parentCollection = theParentCollection;
	}

	////////////////////////////////////////////////////////////////
    //  PUBLIC METHODS
	////////////////////////////////////////////////////////////////
	/**
	 * @see com.mc.ui.framework.components.images.ImageStorage#loadImage(java.lang.String, java.awt.Dimension, com.mc.ui.framework.components.images.ImageStorage.ImageLoadedCallback)
	 */
	public void loadImage(final String theImageID, final Dimension theImageSize, final ImageLoadedCallback theImageLoadedCallback)
	{
		if (theImageID == null)
			throw new IllegalArgumentException("Invalid image ID specified: " + theImageID);
		if (theImageSize == null)
			throw new IllegalArgumentException("No image size specified");
		if (theImageLoadedCallback == null)
			throw new IllegalArgumentException("No image loaded callback specified");

		// The callback runs on the background task, not the caller's thread, and gets null when
		// the image is missing or cannot be read.
		m_context.getBackgroundTaskManager().executeQueuedTask("load image", new Runnable()
		{
			public void run()
			{
				final BufferedImage image = ImageHeaderUtils.loadImageHeader(theImageID, theImageSize, m_context);
				theImageLoadedCallback.imageLoaded(image);
			}
		});
	}

	/**
	 * @see com.mc.ui.framework.components.images.ImageStorage#saveImage(java.awt.image.BufferedImage, com.mc.ui.framework.components.images.ImageStorage.ImageSavedCallback)
	 */
	public void saveImage(final BufferedImage theImage, final ImageSavedCallback theImageSavedCallback)
	{
		if (theImage == null)
			throw new IllegalArgumentException("No image specified");
		if (theImageSavedCallback == null)
			throw new IllegalArgumentException("No image saved callback specified");

		final DataOperation dataOperation = m_context.getDataManager().createDataOperation("save image");
		// No transaction is opened, since the network form of saveImage does not use one.
		dataOperation.setOpenTransaction(false);
		dataOperation.addDataUpdate(new Runnable()
		{
			public void run()
			{
				try
				{
					final ImageHeaderObject imageHeader = ImageHeaderUtils.saveImage(theImage, m_context.getDataAccess()); 
					// A missing ID is turned into an exception so that it ends in the failure
					// callback below.
					if (imageHeader.getID() == null)
						throw new RuntimeException("Programming error: image header does not have a valid ID (" + imageHeader.getID() + ")");
					final SavedImageInfo imageInfo = new SavedImageInfo(imageHeader.getID(), imageHeader.getImageFormat());
					theImageSavedCallback.imageSaved(imageInfo);
				}
				catch (Exception e)
				{
					Log.error("Unable to save the image", e);
					theImageSavedCallback.imageSaveFailed();
				}
			}
		});
		// The update is registered on the operation before commit is called.
		dataOperation.commit();
	}

}
