// Replacement of outside code: compression of data blocks (zlib, java.util.zip).
package com.mc.common;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/** Compresses and decompresses blocks of bytes in the zlib format. */
public final class Compression
{
	private Compression()
	{
	}

	/** @return the data compressed */
	public static byte[] compress(byte[] data)
	{
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		try
		{
			deflater.setInput(data);
			deflater.finish();
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
			byte[] buffer = new byte[8192];
			while (!deflater.finished())
			{
				out.write(buffer, 0, deflater.deflate(buffer));
			}
			return out.toByteArray();
		}
		finally
		{
			deflater.end();
		}
	}

	/**
	 * @return the data decompressed
	 * @throws IllegalArgumentException when the data is not zlib data
	 */
	public static byte[] decompress(byte[] data)
	{
		Inflater inflater = new Inflater();
		try
		{
			inflater.setInput(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 3);
			byte[] buffer = new byte[8192];
			while (!inflater.finished())
			{
				int count = inflater.inflate(buffer);
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
				{
					throw new IllegalArgumentException("Compressed data is cut short");
				}
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		}
		catch (DataFormatException e)
		{
			throw new IllegalArgumentException("Not compressed data: " + e.getMessage(), e);
		}
		finally
		{
			inflater.end();
		}
	}
}
