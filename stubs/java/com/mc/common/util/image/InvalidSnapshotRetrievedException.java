// Replacement of outside code: the error of a device snapshot that came back unusable.
package com.mc.common.util.image;

/** Thrown when a snapshot of a device's screen is missing or of reduced quality. */
public class InvalidSnapshotRetrievedException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidSnapshotRetrievedException(String message)
	{
		super(message);
	}
}
