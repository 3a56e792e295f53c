// Replacement of outside code: a named software property of a device, an object of the account's data store.
package com.mc.obmodel;

public class DeviceSoftwareProperty extends DataObject
{
	private String m_propertyName;
	private String m_propertyValue;

	public DeviceSoftwareProperty()
	{
	}

	public String getPropertyName()
	{
		return m_propertyName;
	}

	public void setPropertyName(String value)
	{
		m_propertyName = value;
	}

	public String getPropertyValue()
	{
		return m_propertyValue;
	}

	public void setPropertyValue(String value)
	{
		m_propertyValue = value;
	}
}
