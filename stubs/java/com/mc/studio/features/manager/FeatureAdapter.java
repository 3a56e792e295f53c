// Stand-in for the studio program: a feature provider with nothing to set up.
package com.mc.studio.features.manager;

import com.mc.studio.MainFrame;

/**
 * A {@link FeatureProvider} whose initialise and uninitialise do nothing; subclasses give the
 * editor.
 */
public abstract class FeatureAdapter implements FeatureProvider
{
	public void initialize(MainFrame mainFrame) throws FeatureException
	{
	}

	public void uninitialize()
	{
	}
}
