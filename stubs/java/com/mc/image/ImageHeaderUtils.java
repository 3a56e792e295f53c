// Replacement of outside code: looks up image headers in the account's object store.
package com.mc.image;

import com.mc.common.cache.ImageCache;
import com.mc.netobjects.ImageHeaderObject;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ImageHeader;

public class ImageHeaderUtils
{
	/**
	 * @param wait wait a few seconds for the header to arrive in the store
	 * @return the header as a net object, its image data put in the image cache; null when the store
	 *         has no header of that ID
	 */
	public static ImageHeaderObject requestImageHeaders(String imageHeaderID, DataAccess dataAccess, boolean wait)
	{
		ImageHeader header = wait ? dataAccess.findObjectWait(ImageHeader.class, imageHeaderID, 5)
				: dataAccess.findObject(ImageHeader.class, imageHeaderID);
		if (header == null)
		{
			return null;
		}
		ImageCache.loadImage(header);
		ImageHeaderObject object = new ImageHeaderObject();
		object.setID(header.getID());
		object.setImageFormat(header.getImageFormat());
		object.setVersion(header.getVersion());
		return object;
	}
}
