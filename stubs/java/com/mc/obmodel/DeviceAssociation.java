// Replacement of outside code: a device model (manufacturer, model, carrier) named in a package, an object of the account's data store.
package com.mc.obmodel;

public class DeviceAssociation extends DataObject
{
	private String m_carrierID;
	private String m_manufacturer;
	private String m_model;

	public DeviceAssociation()
	{
	}

	public String getCarrierID()
	{
		return m_carrierID;
	}

	public void setCarrierID(String value)
	{
		m_carrierID = value;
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
}
