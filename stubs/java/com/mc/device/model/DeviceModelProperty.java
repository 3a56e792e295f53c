// Replacement of outside code: the hardware properties a device model can report.
package com.mc.device.model;

public enum DeviceModelProperty
{
	CPU_NAME, CPU_TYPE, MEMORY, IOS_UDID
}
