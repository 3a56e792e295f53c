// Replacement of outside code: file helpers.
package com.mc.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/** File helpers. */
public final class FileUtil
{
	private FileUtil()
	{
	}

	/**
	 * Writes the blocks one after the other into dir/name, making the folder when needed.
	 *
	 * @param overwrite true to replace an existing file, false to append to it
	 * @return whether the file was written
	 */
	public static boolean writeFileBytes(String dir, String name, List<byte[]> blocks, boolean overwrite)
	{
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs())
		{
			Log.error("Cannot create folder " + folder);
			return false;
		}
		try (OutputStream out = new FileOutputStream(new File(folder, name), !overwrite))
		{
			for (byte[] block : blocks)
			{
				if (block != null)
				{
					out.write(block);
				}
			}
			return true;
		}
		catch (IOException e)
		{
			Log.error("Cannot write " + name + " in " + dir, e);
			return false;
		}
	}

	/** @return the size in bytes of the file, or of all files under the folder; 0 when absent */
	public static long getPathSize(String path)
	{
		return size(new File(path));
	}

	private static long size(File file)
	{
		if (file.isFile())
		{
			return file.length();
		}
		long total = 0;
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				total += size(child);
			}
		}
		return total;
	}
}
