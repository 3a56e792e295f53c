// Replacement of outside code: a two-dimensional array of bytes.
package com.mc.common;

/** A width x height grid of bytes, all 0 at first. */
public class Byte2d
{
	private final int m_width;
	private final int m_height;
	private final byte[] m_data;

	public Byte2d(int width, int height)
	{
		m_width = width;
		m_height = height;
		m_data = new byte[width * height];
	}

	public int getWidth()
	{
		return m_width;
	}

	public int getHeight()
	{
		return m_height;
	}

	/** @return the byte at (x, y) */
	public byte get(int x, int y)
	{
		return m_data[index(x, y)];
	}

	public void set(int x, int y, byte value)
	{
		m_data[index(x, y)] = value;
	}

	private int index(int x, int y)
	{
		if (x < 0 || y < 0 || x >= m_width || y >= m_height)
		{
			throw new IndexOutOfBoundsException("(" + x + "," + y + ") outside " + m_width + "x" + m_height);
		}
		return y * m_width + x;
	}

	/** @return the byte read as unsigned (0..255) */
	public static int getUnsignedByte(byte value)
	{
		return value & 0xFF;
	}
}
