// Replacement of outside code: the studio's licensable features.
package com.mc.common.util.product;

/**
 * A feature of the studio that a customer's account may or may not include. The feature ID is
 * the name the account data uses for it.
 */
public enum DAFeature
{
	AUTOMATION("automation"), // No i18n
	DEVICE_SHARING("device_sharing"), // No i18n
	DOS("dos"), // No i18n
	MONITORING("monitoring"), // No i18n
	QTP_RECORD_PLAYBACK("qtp_record_playback"), // No i18n
	RESERVATION("reservation"); // No i18n

	private final String m_featureID;

	private DAFeature(String featureID)
	{
		m_featureID = featureID;
	}

	public String getFeatureID()
	{
		return m_featureID;
	}
}
