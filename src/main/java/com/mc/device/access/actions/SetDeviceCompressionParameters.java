/*
 * Sets a device's compression quality and redraws its views, then stores both that quality and the
 * compression type currently in effect under per-device keys. The static retrieve methods read
 * those keys back, with 100 and LINE_DELTA_BASED as defaults, so callers can restore the last
 * choice.
 */
package com.mc.device.access.actions;

import com.mc.common.device_bridge.VideoCompressionType;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

/**
 * Sets the screen image quality for a device and causes it to immediately repaint itself.
 */
public class SetDeviceCompressionParameters extends DeviceActionBase {
	private static final long serialVersionUID = 1L;

	public static final int DEFAULT_COMPRESSION_QUALITY = 100;
	public static final VideoCompressionType DEFAULT_COMPRESSION_TYPE = VideoCompressionType.LINE_DELTA_BASED;
	
	private final DeviceController m_deviceController;
	private final int m_newCompressionQuality;

	public SetDeviceCompressionParameters(int newQuality,DeviceController device,DAStudioContext context) {
		super(createActionName(newQuality),device.getModel(),context);
		// Only 1 through 100 are accepted; 0 and 101 throw IllegalArgumentException after the
		// label has been built.
		if(newQuality <= 0 || newQuality > 100) 
			throw new IllegalArgumentException("Invalid image quality value specified: " + newQuality);
		
		m_newCompressionQuality = newQuality;
		m_deviceController = device;
	}
	
	@Override
	protected void execute(ActionEvent e) throws Exception {
		m_device.getDeviceIF().getVideoQualityManager().setCompressionQuality(m_newCompressionQuality);
		m_deviceController.refreshViews();
		
		// Remember the latest quality used for this device
		m_context.getUIStateTracker().put(createValueKey(m_device),String.valueOf(m_newCompressionQuality));
		// The type is not set by this action; it is read back from the video quality manager so
		// that the stored pair matches what the device uses.
		m_context.getUIStateTracker().put(createTypeKey(m_device),String.valueOf(m_device.getDeviceIF().getVideoQualityManager().getCompressionType()));
	}
	
	public static int retrieveDefaultImageQuality(DeviceModel device,DeviceAccessContext context) {
		return context.getUIStateTracker().get(createValueKey(device),DEFAULT_COMPRESSION_QUALITY);
	}
	
	public static VideoCompressionType retrieveDefaultCompressionType(DeviceModel device,DeviceAccessContext context) {
		// The stored text must be the name of a VideoCompressionType constant, because valueOf
		// throws IllegalArgumentException for anything else.
		return VideoCompressionType.valueOf(context.getUIStateTracker().get(createTypeKey(device),DEFAULT_COMPRESSION_TYPE.toString()));
	}
	
	private static String createActionName(int newQuality) {
		// 100 is labelled "Best quality"; any other value is bound into the "{0}%" pattern, so 75
		// gives a percentage label.
		if(newQuality == 100)
			return "Best quality";
		return Messages.bind("{0}%",newQuality);
	}

	private static String createTypeKey(DeviceModel device) {
		return "video_configuration.device_" + device.getMCD() + ".compression_type";
	}

	private static String createValueKey(DeviceModel device) {
		return "video_configuration.device_" + device.getMCD() + ".compression_quality";
	}
}
