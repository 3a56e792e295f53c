// Replacement of outside code: a listener of application deliveries to devices.
package com.mc.api.device.callback;

import com.mc.common.device_bridge.BridgeErrorMessage;
import com.mc.netobjects.ApplicationDescriptor;

public interface DeviceApplicationDeliveryListener
{
	void applicationUploaded(ApplicationDescriptor applicationDescriptor);

	void applicationUploadFailed(ApplicationDescriptor applicationDescriptor, BridgeErrorMessage errorMessage);

	void allApplicationsRemoved();
}
