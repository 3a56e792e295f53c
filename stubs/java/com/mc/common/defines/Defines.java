// Replacement of outside code: shared constants.
package com.mc.common.defines;

/** Shared constants. */
public final class Defines
{
	/** Test data sent to a device to measure upload latency: a small block (1 KiB). */
	public static final byte[] LATENCY_UPLOAD_TEST_DATA_SMALL = pattern(1024);

	/** Test data sent to a device to measure upload throughput: a big block (64 KiB). */
	public static final byte[] LATENCY_UPLOAD_TEST_DATA_BIG = pattern(64 * 1024);

	private Defines()
	{
	}

	private static byte[] pattern(int size)
	{
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++)
		{
			data[i] = (byte) i;
		}
		return data;
	}
}
