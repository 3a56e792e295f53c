// Stand-in for the studio program: the kinds of panel that a studio feature can provide.
package com.mc.studio.features.manager;

/**
 * Names a panel that one feature asks the {@link FeatureManager} for and another provides.
 */
public enum PanelProviderType
{
	/** The device selector's page of devices grouped by project. */
	DEVICES_BY_PACKAGE_PANEL
}
