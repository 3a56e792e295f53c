/*
 * Sets a device's colour depth and redraws its views. It remembers the value per device so that
 * retrieveDefaultColorDepth can return it later, with 16 as the fallback.
 */
package com.mc.device.access.actions;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class SetDeviceColorDepth extends DeviceActionBase {
	private static final long serialVersionUID = 1L;

	public static final int DEFAULT_COLOR_DEPTH = 16;
	
	private final DeviceController m_deviceController;
	private final int m_newColorDepth;

	public SetDeviceColorDepth(int newColorDepth,DeviceController device,DAStudioContext context) {
		// createActionName runs inside the super call and throws for any depth other than 16, 12
		// or 7. An input such as 8 therefore fails with "Unknown color depth: 8" before the
		// positivity check below is reached.
		super(createActionName(newColorDepth),device.getModel(),context);
		
		if(newColorDepth <= 0)
			throw new IllegalArgumentException("Invalid image quality value specified: " + newColorDepth);
		
		m_newColorDepth = newColorDepth;
		m_deviceController = device;
	}
	
	@Override
	protected void execute(ActionEvent e) throws Exception {
		m_device.getDeviceIF().getVideoQualityManager().setColorDepth(m_newColorDepth);
		m_deviceController.refreshViews();
		
		// Remember the latest color depth used for this device
		m_context.getUIStateTracker().put(createKey(m_device),String.valueOf(m_newColorDepth));
	}
	
	/**
	 * Reads the value that execute stored under this device's image_quality key, passing 16 as the
	 * default.
	 */
	public static int retrieveDefaultColorDepth(DeviceModel device,DeviceAccessContext context) {
		return context.getUIStateTracker().get(createKey(device), DEFAULT_COLOR_DEPTH);
	}

	private static String createActionName(int newColorDepth) {
		if(newColorDepth == 16)
			return "Highest (16 bit)";
		else if(newColorDepth == 12)
			return "Medium (12 bit)";
		else if(newColorDepth == 7)
			return "Low (7 bit)";
		
		throw new IllegalArgumentException("Unknown color depth: " + newColorDepth);
	}

	private static String createKey(DeviceModel device) {
		return "video_configuration.device_" + device.getMCD() + ".image_quality";
	}
}
