// Replacement of outside code: the hardware switches of a device: power, battery, cable, light, signal booster, orientation (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * The hardware switches of a device: power, battery, cable, light, signal booster, orientation.
 */
public class HardwareControl
{
	private boolean m_enableWallPower;
	private boolean m_enableBattery;
	private boolean m_enableLowBattery;
	private boolean m_enableDataCable;
	private boolean m_enableBrightLED;
	private boolean m_enableRfSwitch;
	private int m_orientationState;

	public HardwareControl()
	{
	}

	public boolean getEnableWallPower()
	{
		return m_enableWallPower;
	}

	public void setEnableWallPower(boolean enableWallPower)
	{
		m_enableWallPower = enableWallPower;
	}

	public boolean getEnableBattery()
	{
		return m_enableBattery;
	}

	public void setEnableBattery(boolean enableBattery)
	{
		m_enableBattery = enableBattery;
	}

	public boolean getEnableLowBattery()
	{
		return m_enableLowBattery;
	}

	public void setEnableLowBattery(boolean enableLowBattery)
	{
		m_enableLowBattery = enableLowBattery;
	}

	public boolean getEnableDataCable()
	{
		return m_enableDataCable;
	}

	public void setEnableDataCable(boolean enableDataCable)
	{
		m_enableDataCable = enableDataCable;
	}

	public boolean getEnableBrightLED()
	{
		return m_enableBrightLED;
	}

	public void setEnableBrightLED(boolean enableBrightLED)
	{
		m_enableBrightLED = enableBrightLED;
	}

	public boolean getEnableRfSwitch()
	{
		return m_enableRfSwitch;
	}

	public void setEnableRfSwitch(boolean enableRfSwitch)
	{
		m_enableRfSwitch = enableRfSwitch;
	}

	public int getOrientationState()
	{
		return m_orientationState;
	}

	public void setOrientationState(int orientationState)
	{
		m_orientationState = orientationState;
	}
}
