// Stand-in for the device cloud: a virtual port (USB or COM) that reaches a device from this machine.
package com.mc.common.vport;

import com.mc.common.ensemble.DeviceIF;

/**
 * A virtual port to a device, reachable on this machine's loopback address.
 */
public interface ClientVirutalPort
{
	/** Thrown for a port type this client has no implementation of. */
	class UnsupportedVirtualPortImplException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public UnsupportedVirtualPortImplException(String type)
		{
			super("Unsupported virtual port type: " + type);
		}
	}

	/** @return what the user is told while the port is being set up */
	String getClientInitMessage();

	/**
	 * Connects the port to the device.
	 * @return where the port can be reached (host:port), or null when it can't be made
	 */
	String connect(DeviceIF device);

	void disconnect();
}
