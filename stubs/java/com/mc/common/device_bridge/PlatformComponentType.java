// Replacement of outside code: the parts of a device a platform can serve.
package com.mc.common.device_bridge;

/** A part of a device served by a platform (bridge). */
public enum PlatformComponentType
{
	APPLICATION,
	VIDEO,
	FILESYSTEM
}
