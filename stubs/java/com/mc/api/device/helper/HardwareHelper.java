// Replacement of outside code: a hardware setting of a device to read or change.
package com.mc.api.device.helper;

public abstract class HardwareHelper
{
	/** The hardware settings a helper can stand for. */
	public enum HardwareCommand
	{
		ORIENTATION
	}

	public abstract HardwareCommand getCommand();

	/** The device's orientation, as an ordinal of com.mc.common.device_bridge.Orientation. */
	public static class OrientationHelper extends HardwareHelper
	{
		private int m_orientation;

		@Override
		public HardwareCommand getCommand()
		{
			return HardwareCommand.ORIENTATION;
		}

		public int getOrientation()
		{
			return m_orientation;
		}

		public void setOrientation(int orientation)
		{
			m_orientation = orientation;
		}
	}
}
