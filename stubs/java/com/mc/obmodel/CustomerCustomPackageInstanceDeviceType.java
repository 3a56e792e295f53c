// Replacement of outside code: a device type a customer added to a custom package, an object of the account's data store.
package com.mc.obmodel;

public class CustomerCustomPackageInstanceDeviceType extends DataObject
{
	private DeviceAssociation m_deviceAssociation;

	public CustomerCustomPackageInstanceDeviceType()
	{
	}

	public DeviceAssociation getDeviceAssociation()
	{
		return m_deviceAssociation;
	}

	public void setDeviceAssociation(DeviceAssociation value)
	{
		m_deviceAssociation = value;
	}
}
