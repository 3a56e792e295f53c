// Replacement of outside code: a device as a package lists it (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * A device as a package lists it.
 */
public class DeviceDescriptor
{
	private int m_deviceID;
	private int m_mcd;
	private int m_deviceTypeID;
	private String m_name;
	private String m_carrierName;
	private String m_os;
	private String m_phoneNumber;
	private String m_iconID;
	private int m_screenW;
	private int m_screenH;
	private String m_groupKey;
	private String m_globalId;
	private String m_inputType;

	public DeviceDescriptor()
	{
	}

	public int getDeviceID()
	{
		return m_deviceID;
	}

	public void setDeviceID(int deviceID)
	{
		m_deviceID = deviceID;
	}

	public int getMCD()
	{
		return m_mcd;
	}

	public void setMCD(int mcd)
	{
		m_mcd = mcd;
	}

	public int getDeviceTypeID()
	{
		return m_deviceTypeID;
	}

	public void setDeviceTypeID(int deviceTypeID)
	{
		m_deviceTypeID = deviceTypeID;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getCarrierName()
	{
		return m_carrierName;
	}

	public void setCarrierName(String carrierName)
	{
		m_carrierName = carrierName;
	}

	public String getOS()
	{
		return m_os;
	}

	public void setOS(String os)
	{
		m_os = os;
	}

	public String getPhoneNumber()
	{
		return m_phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		m_phoneNumber = phoneNumber;
	}

	public String getIconID()
	{
		return m_iconID;
	}

	public void setIconID(String iconID)
	{
		m_iconID = iconID;
	}

	public int getScreenW()
	{
		return m_screenW;
	}

	public void setScreenW(int screenW)
	{
		m_screenW = screenW;
	}

	public int getScreenH()
	{
		return m_screenH;
	}

	public void setScreenH(int screenH)
	{
		m_screenH = screenH;
	}

	public String getGroupKey()
	{
		return m_groupKey;
	}

	public void setGroupKey(String groupKey)
	{
		m_groupKey = groupKey;
	}

	public String getGlobalId()
	{
		return m_globalId;
	}

	public void setGlobalId(String globalId)
	{
		m_globalId = globalId;
	}

	public String getInputType()
	{
		return m_inputType;
	}

	public void setInputType(String inputType)
	{
		m_inputType = inputType;
	}
}
