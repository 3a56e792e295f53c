// Replacement of outside code: a local file cache of image data.
package com.mc.common.cache;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.netobjects.ImageHeaderObject;
import com.mc.obmodel.ImageData;
import com.mc.obmodel.ImageHeader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps image data in files under {@code <install dir>/imagecache}, one file per image ID, slot
 * and format ({@code <id>_<slot>.<format>}). Image headers use slot 0 and format "DAT".
 */
public final class ImageCache
{
	private static final String s_HEADER_FORMAT = "DAT"; // No i18n

	private ImageCache()
	{
	}

	private static File file(String id, int slot, String format)
	{
		String safeID = id.replaceAll("[^A-Za-z0-9._-]", "_");
		String safeFormat = format == null || format.isEmpty() ? "DAT" : format.replaceAll("[^A-Za-z0-9]", "_"); // No i18n
		return new File(new File(Config.getInstallDir(), "imagecache"), safeID + "_" + slot + "." + safeFormat); // No i18n
	}

	/** @return the cached bytes, or null when they are not cached */
	public static byte[] loadImage(String id, int slot, String format)
	{
		if (id == null)
		{
			return null;
		}
		File file = file(id, slot, format);
		if (!file.isFile())
		{
			return null;
		}
		try
		{
			return Files.readAllBytes(file.toPath());
		}
		catch (IOException e)
		{
			Log.error("Cannot read cached image " + file, e);
			return null;
		}
	}

	/** Stores the text (UTF-8) in the cache; with replace false an image already cached is kept. */
	public static void saveImage(String id, String data, int slot, String format, boolean replace)
	{
		save(id, data.getBytes(StandardCharsets.UTF_8), slot, format, replace);
	}

	private static void save(String id, byte[] data, int slot, String format, boolean replace)
	{
		if (id == null || data == null)
		{
			return;
		}
		File file = file(id, slot, format);
		if (!replace && file.isFile())
		{
			return;
		}
		try
		{
			Files.createDirectories(file.getParentFile().toPath());
			Files.write(file.toPath(), data);
		}
		catch (IOException e)
		{
			Log.error("Cannot cache image " + file, e);
		}
	}

	/**
	 * @return the header's image bytes: from the cache, else from the header's own image data
	 *         (which are then cached); null when neither has them
	 */
	public static byte[] loadImage(ImageHeader header)
	{
		if (header == null)
		{
			return null;
		}
		byte[] data = loadImage(header.getID(), 0, s_HEADER_FORMAT);
		if (data == null)
		{
			ImageData imageData = header.getImageData();
			if (imageData != null)
			{
				data = imageData.getImageBytes();
				save(header.getID(), data, 0, s_HEADER_FORMAT, true);
			}
		}
		return data;
	}

	/**
	 * Caches the bytes under the header's ID.
	 *
	 * @param attach also give the bytes to the header as its image data
	 */
	public static void saveImage(ImageHeader header, byte[] data, boolean attach)
	{
		save(header.getID(), data, 0, s_HEADER_FORMAT, true);
		if (attach)
		{
			ImageData imageData = header.newImageData();
			imageData.setImageBytes(data);
			header.setImageData(imageData);
		}
	}

	/**
	 * @param waitForData unused: the bytes are only read from the cache
	 * @param logMissing whether to log when the bytes are not cached
	 * @return the cached bytes of the header's image, or null
	 */
	public static byte[] loadImage(ImageHeaderObject header, boolean waitForData, boolean logMissing)
	{
		byte[] data = loadImage(header.getID(), 0, s_HEADER_FORMAT);
		if (data == null && logMissing)
		{
			Log.info("Image " + header.getID() + " is not in the cache");
		}
		return data;
	}

	/** Caches the bytes under the header's ID; with replace false an image already cached is kept. */
	public static void saveImage(ImageHeaderObject header, byte[] data, boolean replace)
	{
		save(header.getID(), data, 0, s_HEADER_FORMAT, replace);
	}

}
