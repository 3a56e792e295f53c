// Replacement of outside code: a device model, with its skin and screen geometry, an object of the account's data store.
package com.mc.obmodel;

/**
 * Holds a device model's fields as plain values: carrier, images, key patterns, and screen, image
 * and touch coordinates in plain, Closed, Millis and Simul variants. Each getter returns and each
 * setter stores its value as given. The two array fields start as empty arrays, and the
 * owned-object list comes from DataCollection.
 */
public class DeviceType extends DataCollection
{
	private int m_iD;
	private Carrier m_carrier;
	private String m_carrierID;
	private DeviceTypeImage[] m_deviceTypeImages = new DeviceTypeImage[0];
	private String m_fast2KeyVirtualID;
	private boolean m_isLoaded;
	private boolean m_isResizeable;
	private boolean m_isRestrictedDisplay;
	private boolean m_isTouchClick;
	private KeyDevicePattern[] m_keyDevicePatterns = new KeyDevicePattern[0];
	private String m_manufacturer;
	private String m_model;
	private int m_imageHeight;
	private int m_imageHeightClosed;
	private int m_imageWidth;
	private int m_imageWidthClosed;
	private int m_screenHeight;
	private int m_screenHeightClosed;
	private int m_screenHeightMillis;
	private int m_screenHeightSimul;
	private int m_screenWidth;
	private int m_screenWidthClosed;
	private int m_screenWidthMillis;
	private int m_screenWidthSimul;
	private int m_screenX;
	private int m_screenXClosed;
	private int m_screenXSimul;
	private int m_screenY;
	private int m_screenYClosed;
	private int m_screenYSimul;
	private int m_touchX1;
	private int m_touchX1Closed;
	private int m_touchX2;
	private int m_touchX2Closed;
	private int m_touchY1;
	private int m_touchY1Closed;
	private int m_touchY2;
	private int m_touchY2Closed;

	public DeviceType()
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

	public Carrier getCarrier()
	{
		return m_carrier;
	}

	public void setCarrier(Carrier value)
	{
		m_carrier = value;
	}

	public String getCarrierID()
	{
		return m_carrierID;
	}

	public void setCarrierID(String value)
	{
		m_carrierID = value;
	}

	public DeviceTypeImage[] getDeviceTypeImages()
	{
		return m_deviceTypeImages;
	}

	public void setDeviceTypeImages(DeviceTypeImage[] value)
	{
		m_deviceTypeImages = value;
	}

	public String getFast2KeyVirtualID()
	{
		return m_fast2KeyVirtualID;
	}

	public void setFast2KeyVirtualID(String value)
	{
		m_fast2KeyVirtualID = value;
	}

	public boolean getIsLoaded()
	{
		return m_isLoaded;
	}

	public void setIsLoaded(boolean value)
	{
		m_isLoaded = value;
	}

	public boolean getIsResizeable()
	{
		return m_isResizeable;
	}

	public void setIsResizeable(boolean value)
	{
		m_isResizeable = value;
	}

	public boolean getIsRestrictedDisplay()
	{
		return m_isRestrictedDisplay;
	}

	public void setIsRestrictedDisplay(boolean value)
	{
		m_isRestrictedDisplay = value;
	}

	public boolean getIsTouchClick()
	{
		return m_isTouchClick;
	}

	public void setIsTouchClick(boolean value)
	{
		m_isTouchClick = value;
	}

	public KeyDevicePattern[] getKeyDevicePatterns()
	{
		return m_keyDevicePatterns;
	}

	public void setKeyDevicePatterns(KeyDevicePattern[] value)
	{
		m_keyDevicePatterns = value;
	}

	public String getManufacturer()
	{
		return m_manufacturer;
	}

	public void setManufacturer(String value)
	{
		m_manufacturer = value;
	}

	public String getModel()
	{
		return m_model;
	}

	public void setModel(String value)
	{
		m_model = value;
	}

	public int getImageHeight()
	{
		return m_imageHeight;
	}

	public void setImageHeight(int value)
	{
		m_imageHeight = value;
	}

	public int getImageHeightClosed()
	{
		return m_imageHeightClosed;
	}

	public void setImageHeightClosed(int value)
	{
		m_imageHeightClosed = value;
	}

	public int getImageWidth()
	{
		return m_imageWidth;
	}

	public void setImageWidth(int value)
	{
		m_imageWidth = value;
	}

	public int getImageWidthClosed()
	{
		return m_imageWidthClosed;
	}

	public void setImageWidthClosed(int value)
	{
		m_imageWidthClosed = value;
	}

	public int getScreenHeight()
	{
		return m_screenHeight;
	}

	public void setScreenHeight(int value)
	{
		m_screenHeight = value;
	}

	public int getScreenHeightClosed()
	{
		return m_screenHeightClosed;
	}

	public void setScreenHeightClosed(int value)
	{
		m_screenHeightClosed = value;
	}

	public int getScreenHeightMillis()
	{
		return m_screenHeightMillis;
	}

	public void setScreenHeightMillis(int value)
	{
		m_screenHeightMillis = value;
	}

	public int getScreenHeightSimul()
	{
		return m_screenHeightSimul;
	}

	public void setScreenHeightSimul(int value)
	{
		m_screenHeightSimul = value;
	}

	public int getScreenWidth()
	{
		return m_screenWidth;
	}

	public void setScreenWidth(int value)
	{
		m_screenWidth = value;
	}

	public int getScreenWidthClosed()
	{
		return m_screenWidthClosed;
	}

	public void setScreenWidthClosed(int value)
	{
		m_screenWidthClosed = value;
	}

	public int getScreenWidthMillis()
	{
		return m_screenWidthMillis;
	}

	public void setScreenWidthMillis(int value)
	{
		m_screenWidthMillis = value;
	}

	public int getScreenWidthSimul()
	{
		return m_screenWidthSimul;
	}

	public void setScreenWidthSimul(int value)
	{
		m_screenWidthSimul = value;
	}

	public int getScreenX()
	{
		return m_screenX;
	}

	public void setScreenX(int value)
	{
		m_screenX = value;
	}

	public int getScreenXClosed()
	{
		return m_screenXClosed;
	}

	public void setScreenXClosed(int value)
	{
		m_screenXClosed = value;
	}

	public int getScreenXSimul()
	{
		return m_screenXSimul;
	}

	public void setScreenXSimul(int value)
	{
		m_screenXSimul = value;
	}

	public int getScreenY()
	{
		return m_screenY;
	}

	public void setScreenY(int value)
	{
		m_screenY = value;
	}

	public int getScreenYClosed()
	{
		return m_screenYClosed;
	}

	public void setScreenYClosed(int value)
	{
		m_screenYClosed = value;
	}

	public int getScreenYSimul()
	{
		return m_screenYSimul;
	}

	public void setScreenYSimul(int value)
	{
		m_screenYSimul = value;
	}

	public int getTouchX1()
	{
		return m_touchX1;
	}

	public void setTouchX1(int value)
	{
		m_touchX1 = value;
	}

	public int getTouchX1Closed()
	{
		return m_touchX1Closed;
	}

	public void setTouchX1Closed(int value)
	{
		m_touchX1Closed = value;
	}

	public int getTouchX2()
	{
		return m_touchX2;
	}

	public void setTouchX2(int value)
	{
		m_touchX2 = value;
	}

	public int getTouchX2Closed()
	{
		return m_touchX2Closed;
	}

	public void setTouchX2Closed(int value)
	{
		m_touchX2Closed = value;
	}

	public int getTouchY1()
	{
		return m_touchY1;
	}

	public void setTouchY1(int value)
	{
		m_touchY1 = value;
	}

	public int getTouchY1Closed()
	{
		return m_touchY1Closed;
	}

	public void setTouchY1Closed(int value)
	{
		m_touchY1Closed = value;
	}

	public int getTouchY2()
	{
		return m_touchY2;
	}

	public void setTouchY2(int value)
	{
		m_touchY2 = value;
	}

	public int getTouchY2Closed()
	{
		return m_touchY2Closed;
	}

	public void setTouchY2Closed(int value)
	{
		m_touchY2Closed = value;
	}
}
