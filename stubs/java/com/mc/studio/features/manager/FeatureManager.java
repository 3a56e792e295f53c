// Stand-in for the studio program: which features the signed-in account has, and shared panels.
package com.mc.studio.features.manager;

import com.mc.common.Log;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.studio.DAStudioContext;

import javax.swing.JPanel;

/**
 * Answers feature questions from the signed-in customer's account, and gives panels that other
 * studio features provide.
 */
public class FeatureManager
{
	/**
	 * Whether the signed-in customer's account includes the feature.
	 */
	public boolean isFeatureAvailable(DAFeature feature)
	{
		return StaticCustomerModel.isFeatureAvailable(feature);
	}

	/**
	 * A panel of the given type from the studio feature that provides it, or null when no loaded
	 * feature provides one. The stand-in studio loads only the device access plug-in, which
	 * provides no panels, so the answer is null.
	 */
	public JPanel createPanel(PanelProviderType type, DAStudioContext context)
	{
		Log.info(FeatureManager.class, "No loaded feature provides a panel of type " + type); // No i18n
		return null;
	}
}
