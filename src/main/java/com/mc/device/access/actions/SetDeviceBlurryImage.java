/*
 * Turns the device's image reduction on or off and redraws the controller's views. It then stores
 * the choice per device in the UI state tracker under the key from createKey.
 */
package com.mc.device.access.actions;

import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class SetDeviceBlurryImage extends DeviceActionBase {
	private static final long serialVersionUID = 1L;

	public static final boolean DEFAULT_BLURRY_MODE_ENABLED = true;
	
	private final DeviceController m_deviceController;
	private final boolean m_blurryFastImageEnabled;

	public SetDeviceBlurryImage(boolean enableBlurryMode,DeviceController device,DAStudioContext context) {
		super(createActionName(enableBlurryMode),device.getModel(),context);
		m_deviceController = device;
		m_blurryFastImageEnabled = enableBlurryMode;
	}
	
	@Override
	protected void execute(ActionEvent e) throws Exception {
		// The setting is applied before the views are refreshed so that the redraw reflects it.
		m_device.getDeviceIF().getVideoQualityManager().setImageReductionEnabled(m_blurryFastImageEnabled);
		m_deviceController.refreshViews();
		
		// Remember the latest setting used for this device
		m_context.getUIStateTracker().put(createKey(m_device),String.valueOf(m_blurryFastImageEnabled));
	}

	/**
	 * Returns the fixed default of true and does not read the stored per-device value.
	 */
	public static boolean retrieveDefaultBlurryImageEnabled() {
		return DEFAULT_BLURRY_MODE_ENABLED;
	}

	private static String createActionName(boolean newBlurryImageModeEnable) {
		if(newBlurryImageModeEnable) {
			return "Enable Speed Interaction for Fast Motion Video";
		}
		return "Disable Speed Interaction for Fast Motion Video";
	}
	
	/**
	 * Keys by the device's MCD value, so a device whose getMCD returns 42 is stored under
	 * video_configuration.device_42.blurry_image_enabled.
	 */
	public static String createKey(DeviceModel device) {
		return "video_configuration.device_" + device.getMCD() + ".blurry_image_enabled";
	}
}
