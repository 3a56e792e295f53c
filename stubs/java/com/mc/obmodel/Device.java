// Replacement of outside code: a device in the cloud, with its hardware features, an object of the account's data store.
package com.mc.obmodel;

/**
 * Holds one device's properties as plain fields, each getter returning and each setter storing its
 * value as given, with no check or conversion. The four array fields start as empty arrays rather
 * than null, and their getters and setters hand over the same array reference. Only
 * newDeviceKnownIssue does more. It creates an issue and passes it this device's DataAccess, so
 * the issue belongs to the same store; a null store is passed along as well. It then treats a null
 * issue array as empty, copies the array one slot longer, and puts the new issue in the last slot.
 * For example, two issues become three, with the new one at index 2.
 */
public class Device extends DataCollection
{
	private int m_iD;
	private String m_name;
	private int m_jumperPosition;
	private DeviceType m_deviceType;
	private int m_deviceTypeID;
	private String m_globalID;
	private String m_phoneNumber;
	private String m_deviceEsnDec;
	private String m_deviceEsnHex;
	private int m_deviceComm;
	private int m_simCardID;
	private int m_majorOsVersion;
	private int m_minorOsVersion;
	private int m_minorMinorOsVersion;
	private int m_battconnectToPowerpressInMilliseconds;
	private double m_lowVoltageLevel;
	private int m_tunnelPlatformID;
	private int m_html5ConfigState;
	private String m_accelImageOverwrite;
	private boolean m_appActivity;
	private boolean m_monitoring;
	private boolean m_isAccelerometer;
	private boolean m_isBacklight;
	private boolean m_isBatteryControl;
	private boolean m_isBrewDevice;
	private boolean m_isCameraLight;
	private boolean m_isDataControl;
	private boolean m_isDualDisplay;
	private boolean m_isFlipControl;
	private boolean m_isKeyLightDetect;
	private boolean m_isLcdLightOn;
	private boolean m_isPhonePowerOn;
	private boolean m_isRfSwitch;
	private boolean m_isSimulDisplay;
	private boolean m_isTunnel;
	private boolean m_isVcomEnabled;
	private boolean m_isVusbEnabled;
	private boolean m_isWallControl;
	private boolean m_supportsDownOrientation;
	private DeviceKnownIssue[] m_deviceKnownIssues = new DeviceKnownIssue[0];
	private DevicePlatform[] m_devicePlatforms = new DevicePlatform[0];
	private DeviceSoftwareProperty[] m_deviceSoftwarePropertys = new DeviceSoftwareProperty[0];
	private KeyDeviceMap[] m_keyDeviceMaps = new KeyDeviceMap[0];
	private int m_powerpressInMilliseconds;
	private PackageInstanceDevice[] m_packageInstanceDevices = new PackageInstanceDevice[0];
	private int m_sendresetToPowerupInMilliseconds;
	private int m_powerpressToSendresetInMilliseconds;

	public Device()
	{
	}

	public int getID()
	{
		return m_iD;
	}

	public void setID(int value)
	{
		m_iD = value;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String value)
	{
		m_name = value;
	}

	public int getJumperPosition()
	{
		return m_jumperPosition;
	}

	public void setJumperPosition(int value)
	{
		m_jumperPosition = value;
	}

	public DeviceType getDeviceType()
	{
		return m_deviceType;
	}

	public void setDeviceType(DeviceType value)
	{
		m_deviceType = value;
	}

	public int getDeviceTypeID()
	{
		return m_deviceTypeID;
	}

	public void setDeviceTypeID(int value)
	{
		m_deviceTypeID = value;
	}

	public String getGlobalID()
	{
		return m_globalID;
	}

	public void setGlobalID(String value)
	{
		m_globalID = value;
	}

	public String getPhoneNumber()
	{
		return m_phoneNumber;
	}

	public void setPhoneNumber(String value)
	{
		m_phoneNumber = value;
	}

	public String getDeviceEsnDec()
	{
		return m_deviceEsnDec;
	}

	public void setDeviceEsnDec(String value)
	{
		m_deviceEsnDec = value;
	}

	public String getDeviceEsnHex()
	{
		return m_deviceEsnHex;
	}

	public void setDeviceEsnHex(String value)
	{
		m_deviceEsnHex = value;
	}

	public int getDeviceComm()
	{
		return m_deviceComm;
	}

	public void setDeviceComm(int value)
	{
		m_deviceComm = value;
	}

	public int getSimCardID()
	{
		return m_simCardID;
	}

	public void setSimCardID(int value)
	{
		m_simCardID = value;
	}

	public int getMajorOsVersion()
	{
		return m_majorOsVersion;
	}

	public void setMajorOsVersion(int value)
	{
		m_majorOsVersion = value;
	}

	public int getMinorOsVersion()
	{
		return m_minorOsVersion;
	}

	public void setMinorOsVersion(int value)
	{
		m_minorOsVersion = value;
	}

	public int getMinorMinorOsVersion()
	{
		return m_minorMinorOsVersion;
	}

	public void setMinorMinorOsVersion(int value)
	{
		m_minorMinorOsVersion = value;
	}

	public int getBattconnectToPowerpressInMilliseconds()
	{
		return m_battconnectToPowerpressInMilliseconds;
	}

	public void setBattconnectToPowerpressInMilliseconds(int value)
	{
		m_battconnectToPowerpressInMilliseconds = value;
	}

	public double getLowVoltageLevel()
	{
		return m_lowVoltageLevel;
	}

	public void setLowVoltageLevel(double value)
	{
		m_lowVoltageLevel = value;
	}

	public int getTunnelPlatformID()
	{
		return m_tunnelPlatformID;
	}

	public void setTunnelPlatformID(int value)
	{
		m_tunnelPlatformID = value;
	}

	public int getHtml5ConfigState()
	{
		return m_html5ConfigState;
	}

	public void setHtml5ConfigState(int value)
	{
		m_html5ConfigState = value;
	}

	public String getAccelImageOverwrite()
	{
		return m_accelImageOverwrite;
	}

	public void setAccelImageOverwrite(String value)
	{
		m_accelImageOverwrite = value;
	}

	public boolean getAppActivity()
	{
		return m_appActivity;
	}

	public void setAppActivity(boolean value)
	{
		m_appActivity = value;
	}

	public boolean getMonitoring()
	{
		return m_monitoring;
	}

	public void setMonitoring(boolean value)
	{
		m_monitoring = value;
	}

	public boolean getIsAccelerometer()
	{
		return m_isAccelerometer;
	}

	public void setIsAccelerometer(boolean value)
	{
		m_isAccelerometer = value;
	}

	public boolean getIsBacklight()
	{
		return m_isBacklight;
	}

	public void setIsBacklight(boolean value)
	{
		m_isBacklight = value;
	}

	public boolean getIsBatteryControl()
	{
		return m_isBatteryControl;
	}

	public void setIsBatteryControl(boolean value)
	{
		m_isBatteryControl = value;
	}

	public boolean getIsBrewDevice()
	{
		return m_isBrewDevice;
	}

	public void setIsBrewDevice(boolean value)
	{
		m_isBrewDevice = value;
	}

	public boolean getIsCameraLight()
	{
		return m_isCameraLight;
	}

	public void setIsCameraLight(boolean value)
	{
		m_isCameraLight = value;
	}

	public boolean getIsDataControl()
	{
		return m_isDataControl;
	}

	public void setIsDataControl(boolean value)
	{
		m_isDataControl = value;
	}

	public boolean getIsDualDisplay()
	{
		return m_isDualDisplay;
	}

	public void setIsDualDisplay(boolean value)
	{
		m_isDualDisplay = value;
	}

	public boolean getIsFlipControl()
	{
		return m_isFlipControl;
	}

	public void setIsFlipControl(boolean value)
	{
		m_isFlipControl = value;
	}

	public boolean getIsKeyLightDetect()
	{
		return m_isKeyLightDetect;
	}

	public void setIsKeyLightDetect(boolean value)
	{
		m_isKeyLightDetect = value;
	}

	public boolean getIsLcdLightOn()
	{
		return m_isLcdLightOn;
	}

	public void setIsLcdLightOn(boolean value)
	{
		m_isLcdLightOn = value;
	}

	public boolean getIsPhonePowerOn()
	{
		return m_isPhonePowerOn;
	}

	public void setIsPhonePowerOn(boolean value)
	{
		m_isPhonePowerOn = value;
	}

	public boolean getIsRfSwitch()
	{
		return m_isRfSwitch;
	}

	public void setIsRfSwitch(boolean value)
	{
		m_isRfSwitch = value;
	}

	public boolean getIsSimulDisplay()
	{
		return m_isSimulDisplay;
	}

	public void setIsSimulDisplay(boolean value)
	{
		m_isSimulDisplay = value;
	}

	public boolean getIsTunnel()
	{
		return m_isTunnel;
	}

	public void setIsTunnel(boolean value)
	{
		m_isTunnel = value;
	}

	public boolean getIsVcomEnabled()
	{
		return m_isVcomEnabled;
	}

	public void setIsVcomEnabled(boolean value)
	{
		m_isVcomEnabled = value;
	}

	public boolean getIsVusbEnabled()
	{
		return m_isVusbEnabled;
	}

	public void setIsVusbEnabled(boolean value)
	{
		m_isVusbEnabled = value;
	}

	public boolean getIsWallControl()
	{
		return m_isWallControl;
	}

	public void setIsWallControl(boolean value)
	{
		m_isWallControl = value;
	}

	public boolean getSupportsDownOrientation()
	{
		return m_supportsDownOrientation;
	}

	public void setSupportsDownOrientation(boolean value)
	{
		m_supportsDownOrientation = value;
	}

	public DeviceKnownIssue[] getDeviceKnownIssues()
	{
		return m_deviceKnownIssues;
	}

	public void setDeviceKnownIssues(DeviceKnownIssue[] value)
	{
		m_deviceKnownIssues = value;
	}

	public DevicePlatform[] getDevicePlatforms()
	{
		return m_devicePlatforms;
	}

	public void setDevicePlatforms(DevicePlatform[] value)
	{
		m_devicePlatforms = value;
	}

	public DeviceSoftwareProperty[] getDeviceSoftwarePropertys()
	{
		return m_deviceSoftwarePropertys;
	}

	public void setDeviceSoftwarePropertys(DeviceSoftwareProperty[] value)
	{
		m_deviceSoftwarePropertys = value;
	}

	public KeyDeviceMap[] getKeyDeviceMaps()
	{
		return m_keyDeviceMaps;
	}

	public void setKeyDeviceMaps(KeyDeviceMap[] value)
	{
		m_keyDeviceMaps = value;
	}

	public PackageInstanceDevice[] getPackageInstanceDevices()
	{
		return m_packageInstanceDevices;
	}

	public void setPackageInstanceDevices(PackageInstanceDevice[] value)
	{
		m_packageInstanceDevices = value;
	}

	/** Makes a known issue of this device in the same data store and adds it to the device's issues. */
	public DeviceKnownIssue newDeviceKnownIssue()
	{
		DeviceKnownIssue issue = new DeviceKnownIssue();
		issue.setDataAccess(getDataAccess());
		DeviceKnownIssue[] issues = m_deviceKnownIssues == null ? new DeviceKnownIssue[0] : m_deviceKnownIssues;
		m_deviceKnownIssues = java.util.Arrays.copyOf(issues, issues.length + 1);
		m_deviceKnownIssues[issues.length] = issue;
		return issue;
	}

	public int getPowerpressInMilliseconds()
	{
		return m_powerpressInMilliseconds;
	}

	public void setPowerpressInMilliseconds(int value)
	{
		m_powerpressInMilliseconds = value;
	}

	public int getPowerpressToSendresetInMilliseconds()
	{
		return m_powerpressToSendresetInMilliseconds;
	}

	public void setPowerpressToSendresetInMilliseconds(int value)
	{
		m_powerpressToSendresetInMilliseconds = value;
	}

	public int getSendresetToPowerupInMilliseconds()
	{
		return m_sendresetToPowerupInMilliseconds;
	}

	public void setSendresetToPowerupInMilliseconds(int value)
	{
		m_sendresetToPowerupInMilliseconds = value;
	}
}
