package com.mc.device.access.utils;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.models.DeviceModel;

/**
 * Simple device provider implementation that can be used for tools that are only used
 * with a single device that will not change for a session.  All the "get" methods return
 * the specified device.  All the "set" methods do nothing.
 */
public class SingleDeviceDeviceProvider implements DeviceProvider
{
	/**
	 * Set once at construction and never null, so every getter returns this same model.
	 */
	private final DeviceModel m_device;

	
	////////////////////////////////////////////////////////////////
    //  CONSTRUCTORS
	////////////////////////////////////////////////////////////////
	
	public SingleDeviceDeviceProvider(DeviceIF theDevice)
	{
		// If the DeviceIF resolves to no model, the constructor below rejects the resulting null
		// with IllegalArgumentException.
		this(resolveDeviceModel(theDevice));
	}

	public SingleDeviceDeviceProvider(DeviceModel theDevice)
	{
		if (theDevice == null)
			throw new IllegalArgumentException("No device specified");
		
		m_device = theDevice;
	}

	////////////////////////////////////////////////////////////////
    //  PUBLIC METHODS
	////////////////////////////////////////////////////////////////
	/**
	 * @see com.mc.device.access.DeviceProvider#getSelectedDevice()
	 */
	public DeviceModel getSelectedDevice()
	{
		return m_device;
	}

	/**
	 * @see com.mc.device.access.DeviceProvider#isDeviceSelected()
	 */
	public boolean isDeviceSelected()
	{
		// A device always exists from construction onward, so there is always a selection.
		return true;
	}

	/**
	 * @see com.mc.device.access.DeviceProvider#addSelectionListener(com.mc.device.access.DeviceProvider.DeviceSelectionListener)
	 */
	public void addSelectionListener(DeviceSelectionListener theListener)
	{
		// Do nothing, because this implementation is only used for a single device that
		// will never change.  So, listeners never need to be notified.
	}

	/**
	 * @see com.mc.device.access.DeviceProvider#removeSelectionListener(com.mc.device.access.DeviceProvider.DeviceSelectionListener)
	 */
	public void removeSelectionListener(DeviceSelectionListener theListener)
	{
		// Do nothing, because this implementation is only used for a single device that
		// will never change.  So, listeners never need to be notified.
	}

	/**
	 * @see com.mc.device.access.DeviceProvider#setDeviceChangeEnabled(boolean)
	 */
	public void setDeviceChangeEnabled(boolean theIsEnabled)
	{
		// Do nothing, because this implementation is only used for a single device that
		// will never change.  So, the device is never available to be changed.
	}

	////////////////////////////////////////////////////////////////
    //  PRIVATE METHODS
	////////////////////////////////////////////////////////////////
	
	private static DeviceModel resolveDeviceModel(DeviceIF theDevice)
	{
		if (theDevice == null)
			throw new IllegalArgumentException("No device IF specified");
		// The device manager comes from the default context, not from any context passed by the
		// caller.
		final DeviceModelManager deviceModelManager = DeviceAccessContext.getDefaultContext().getDeviceManager();
		// The model is looked up by theDevice.getDevice(), not by the DeviceIF itself.
		return deviceModelManager.getDevice(theDevice.getDevice());
	}


}
