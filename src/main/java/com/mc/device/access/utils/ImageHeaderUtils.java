/*
 * Converts images to and from a raw-string "DAT" format and stores them through ImageCache. Pixels
 * are read with getRGB into a row-major array, idata[y][x], of packed ARGB ints. One saveImage
 * persists an ImageHeader through two DataAccess transactions; the other fills an
 * ImageHeaderObject and sends a save request over the data network. loadImageHeader tries the
 * cache first, then requests the header over the network, and rebuilds a BufferedImage at the size
 * the caller gives.
 */
package com.mc.device.access.utils;

import com.mc.common.ImageUtil;
import com.mc.common.Log;
import com.mc.common.cache.ImageCache;
import com.mc.common.resource.Messages;
import com.mc.common.util.IDGenerator;
import com.mc.common.util.StringUtil;
import com.mc.netobjects.ImageHeaderObject;
import com.mc.netobjects.ImageHeaderSaveRequest;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.ImageData;
import com.mc.obmodel.ImageHeader;
import com.mc.studio.DAStudioContext;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.UUID;

public class ImageHeaderUtils
{
	public static ImageHeader saveImage(BufferedImage theImage, DataCollection theParentObject, DataAccess theDataAccess)
	{
		final int width = theImage.getWidth();
		final int height = theImage.getHeight();
		
		// One array per row: a 3-wide, 2-high image gives idata[0] and idata[1], each 3 ints long.
		final int[][] idata = new int[height][];
		for (int iy = 0; iy < height; iy++)
		{
			idata[iy] = new int[width];
			for (int ix = 0; ix < width; ix++)
				idata[iy][ix] = theImage.getRGB(ix, iy);
		}
		
		// A random UUID gives the header its ID before any data is written.
		final String imageID = UUID.randomUUID().toString();
		
		// create the image header
		theDataAccess.beginTransaction("create new image header");
		ImageHeader imageHeader = null;
		// The header is created under the parent collection when one is given; otherwise it stands
		// alone.
		if (theParentObject != null)
			imageHeader = new ImageHeader(theDataAccess, theParentObject, true);
		else
			imageHeader = new ImageHeader(theDataAccess, true);
		imageHeader.setImageFormat("DAT");
		imageHeader.setID(imageID);
		
		final String rawData = ImageUtil.image2dToRawString(idata, width, height);
		final byte[] data = rawData.getBytes();
		ImageCache.saveImage(imageHeader, data, true);

		// The version is bumped after the cache write and before commit, so the commit records the
		// new version.
		imageHeader.setVersion(imageHeader.getVersion() + 1);
		theDataAccess.commit();
		
		// set the image data again in its own transaction
		final ImageData imageData = imageHeader.getImageData();
		theDataAccess.beginTransaction("update image data");
		imageHeader.setImageData(imageData);
		theDataAccess.commit();
		
		return imageHeader;
	} // end of saveImage method
	
	public static ImageHeaderObject saveImage(BufferedImage theImage, DataAccess theDataAccess)
	{
		final int width = theImage.getWidth();
		final int height = theImage.getHeight();

		final int[][] idata = new int[height][];
		for (int iy = 0; iy < height; iy++)
		{
			idata[iy] = new int[width];
			for (int ix = 0; ix < width; ix++)
				idata[iy][ix] = theImage.getRGB(ix, iy);
		}

		// This variant takes its ID from IDGenerator rather than a UUID.
		final String imageID = IDGenerator.generateID();

		final ImageHeaderObject imageHeaderObject = new ImageHeaderObject();
		imageHeaderObject.setImageFormat("DAT");
		imageHeaderObject.setID(imageID);

		final String rawData = ImageUtil.image2dToRawString(idata, width, height);
		final byte[] data = rawData.getBytes();
		ImageCache.saveImage(imageHeaderObject, data, true);

		imageHeaderObject.setVersion(imageHeaderObject.getVersion() + 1);

		final ImageHeaderSaveRequest saveRequest = new ImageHeaderSaveRequest();
		saveRequest.setImageHeaderObject(imageHeaderObject);
		// The header object is only sent as a request; no DataAccess transaction is opened here.
		saveRequest.send(theDataAccess.getDataNetwork());

		return imageHeaderObject;
	} // end of saveImage method

	public static BufferedImage loadImageHeader(String theImageHeaderID, Dimension theSize, DAStudioContext theContext)
	{
		if (theImageHeaderID == null)
			throw new IllegalArgumentException("Invalid image header Id specified: " + theImageHeaderID);
		if (theSize == null)
			throw new IllegalArgumentException("No image size specified");
		if (theContext == null)
			throw new IllegalArgumentException("No context specified");
		
		try
		{
			// The cache is tried with the second argument 0 and then 1 before the network is used.
			byte[] data = ImageCache.loadImage(theImageHeaderID, 0, "DAT");
			if (data == null)
				data = ImageCache.loadImage(theImageHeaderID, 1, "DAT");
			if (data == null)
			{
				final DataAccess da = theContext.getDataAccess();
				final ImageHeaderObject imageHeader = com.mc.image.ImageHeaderUtils.requestImageHeaders(theImageHeaderID, da, true);
				// A missing header or one with a blank ID is logged and treated as not found.
				if ((imageHeader == null) || StringUtil.isBlank(imageHeader.getID()))
				{
					data = null;
					Log.error("Image not found : " + theImageHeaderID);
				}
				else
				{
					data = ImageCache.loadImage(imageHeader, false, true);
				}
			}

			if (data == null)
				return null;
			final String rawImageString = new String(data, "UTF-8");
			// The width and height come from the caller, not from the stored data, so they must
			// match the saved image.
			final int[][] idata = ImageUtil.rawStringToImage(rawImageString, theSize.width, theSize.height);
			// TYPE_INT_RGB keeps no alpha channel, so the alpha of the saved ARGB values is
			// dropped.
			final BufferedImage image = new BufferedImage(theSize.width, theSize.height, BufferedImage.TYPE_INT_RGB);
			for (int iy = 0; iy < theSize.height; iy++)
			{
				for (int ix = 0; ix < theSize.width; ix++)
					image.setRGB(ix, iy, idata[iy][ix]);
			}
			return image;
		} catch (Exception e)
		{
			// Any failure is logged and reported through the context, and the method then returns
			// null.
			Log.error("Unable to load image for header " + theImageHeaderID, e);
			theContext.reportException(Messages.MSG_COMPONENT_UNABLE_TO_READ_IMAGE, e);
		}
		return null;
	}
}
