// Replacement of outside code: one feature of a device and whether reading it failed for now.
package com.mc.device.feature;

public class DeviceFeatureInformation
{
	private final String m_featureName;
	private final boolean m_tempFailure;

	public DeviceFeatureInformation(String featureName, boolean tempFailure)
	{
		m_featureName = featureName;
		m_tempFailure = tempFailure;
	}

	public String getFeatureName()
	{
		return m_featureName;
	}

	public boolean isTempFailure()
	{
		return m_tempFailure;
	}
}
