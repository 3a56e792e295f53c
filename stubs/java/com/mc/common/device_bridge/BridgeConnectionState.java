// Replacement of outside code: the state of a device bridge's connection.
package com.mc.common.device_bridge;

/** How well a device's bridge is connected. */
public enum BridgeConnectionState
{
	UNKNOWN,
	DISCONNECTED,
	ERROR,
	ONLINE_WITH_MINOR_PROBLEMS,
	ONLINE
}
