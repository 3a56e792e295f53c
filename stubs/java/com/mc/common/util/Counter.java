// Replacement of outside code: numbers for naming threads.
package com.mc.common.util;

import java.util.concurrent.atomic.AtomicInteger;

/** Hands out increasing numbers, to make thread names unique. */
public final class Counter
{
	private static final AtomicInteger s_next = new AtomicInteger();

	private Counter()
	{
	}

	public static int nextThreadNum()
	{
		return s_next.incrementAndGet();
	}
}
