// Replacement of outside code: unique IDs.
package com.mc.common.util;

import java.util.UUID;

/** Makes unique IDs. */
public final class IDGenerator
{
	private IDGenerator()
	{
	}

	/** @return a new random UUID as text */
	public static String generateID()
	{
		return UUID.randomUUID().toString();
	}
}
