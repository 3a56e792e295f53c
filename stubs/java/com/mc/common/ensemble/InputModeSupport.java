// Stand-in for the device cloud: the keyboard input modes a device offers.
package com.mc.common.ensemble;

import com.mc.net.cloud.CloudBeans;
import com.mc.net.cloud.CloudDevice;
import com.mc.net.cloud.CloudRecord;
import com.mc.net.cloud.StandInCloud;
import com.mc.obmodel.Device;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The input modes of a device: "Default" always, plus those the cloud's data file names for it
 * as {@code <inputMode name="..."/>}.
 */
public class InputModeSupport
{
	private final Device m_device;

	public InputModeSupport(Device device)
	{
		m_device = device;
	}

	public Collection<String> getAvailableInputModes()
	{
		List<String> result = new ArrayList<String>();
		result.add("Default");
		CloudDevice device = m_device == null ? null
				: StandInCloud.getInstance().getDevice(CloudBeans.getInt(m_device, "ID", -1));
		if(device != null)
			for(CloudRecord mode : device.getRecord().getChildren("inputMode"))
				if(!result.contains(mode.get("name")))
					result.add(mode.get("name"));
		return result;
	}
}
