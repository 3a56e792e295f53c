// Replacement of outside code: an application installed on a device.
package com.mc.api.device.helper;

public class OnDeviceApplicationInformation
{
	/** The name the device knows the application by. */
	public final String computerReadableName;
	public final String version;

	public OnDeviceApplicationInformation(String computerReadableName, String version)
	{
		this.computerReadableName = computerReadableName;
		this.version = version;
	}

	@Override
	public String toString()
	{
		return version == null || version.isEmpty() ? computerReadableName : computerReadableName + " " + version;
	}
}
