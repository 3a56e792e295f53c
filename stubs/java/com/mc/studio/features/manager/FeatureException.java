// Stand-in for the studio program: a feature that could not be loaded.
package com.mc.studio.features.manager;

/**
 * Thrown by a {@link FeatureProvider} that cannot initialise or build its editor.
 */
public class FeatureException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FeatureException(String message)
	{
		super(message);
	}

	public FeatureException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
