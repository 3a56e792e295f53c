package com.mc.device.access.utils;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Device;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;

/** A collection of helper/utility methods for working with controllers */
public class DeviceControllerUtils
{
	/**
	 * Sets an error message on the controller of the given device.
     * @param device The device which is in -error- state
     * @param errorMsg the error message to display to the user
     */
	public static void setDeviceErrorMessage(Device device, String errorMsg)
    {
        // Always uses the default context rather than one supplied by the caller.
        DeviceAccessContext context = DeviceAccessContext.getDefaultContext();
		DeviceModel deviceModel = context.getDeviceManager().getDevice(device);
		DeviceController deviceController = context.retreiveController(deviceModel);
		deviceController.setDeviceMessage(new RegularMessage(errorMsg, RegularMessage.Type.ERROR, context));
    }
	
	/** 
	 * Retrieves the controller for a given device model from the devices of the
	 * default <code>DeviceAccessContext</code>.
	 * 
	 * @param deviceModel the device to search for
	 * @return the device's controller, or null if none matches
	 */
	public static DeviceController retrieveDeviceController(DeviceModel deviceModel)
	{
		// A null model is rejected with an exception, while a model with no matching controller
		// returns null.
		if(deviceModel == null)
		{
			throw new IllegalArgumentException("No device model specified");
		}
		
		DeviceAccessContext context = DeviceAccessContext.getDefaultContext();
		for(DeviceController possibleMatch : context.getDevices())
		{
		    // The match uses identity, so a distinct model instance that is equal but not the same
		    // one yields no match and null.
		    if(possibleMatch.getModel() == deviceModel)
		    {
		    	return possibleMatch;
		    }
        }
		
		return null;
	}

	/**
	 * Retrieves a controller for a given MCD
	 * 
	 * @param mcd the mcd to search for
	 * @return the controller with that mcd
	 */
	public static DeviceController retrieveDeviceController(int mcd)
	{
		// Negative MCDs are rejected; zero is accepted.
		if(mcd < 0)
		{
			throw new IllegalArgumentException("Invalid MCD specified: " + mcd);
		}
		DeviceAccessContext context = DeviceAccessContext.getDefaultContext();
		DeviceModel deviceModel = context.getDeviceManager().getDevice(mcd);
		if(deviceModel == null)
        {
            // An unknown MCD throws here instead of returning null, so a null result from this
            // overload means the model has no controller.
            throw new IllegalStateException("No device model found for MCD " + mcd);
        }
		return retrieveDeviceController(deviceModel);
	}
}
