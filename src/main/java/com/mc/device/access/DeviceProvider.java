package com.mc.device.access;

import com.mc.device.access.models.DeviceModel;

/**
 * Source of the current device selection. getSelectedDevice and isDeviceSelected report a device
 * only when exactly one is selected. Disposed devices still count, so callers must check disposal
 * themselves.
 */
public interface DeviceProvider {
	/**
	 * @return the currently selected device, if a single device is selected. 
	 * 			Note that disposed devices are returned here, so null won't
	 * 			always indicate a disposed device
	 */
	 public DeviceModel getSelectedDevice();
	 
	 /**
	  * @return 
	  * 		will return true only if a single device is selected. Note that 
	  * 		disposed devices are counted here
	  */
	 public boolean isDeviceSelected();
	 
	 public void addSelectionListener(DeviceSelectionListener listener);
	 
	 public void removeSelectionListener(DeviceSelectionListener listener);
	 
	 public void setDeviceChangeEnabled(boolean changeEnabled);
	 
	 public interface DeviceSelectionListener 
	 {
	     /**
	      * Invoked when the device selection changed
	      * 
	      * @param newDeviceSelection
	      *             the (possibly null) new device selection
	      */
	     public void deviceSelected (DeviceModel newDeviceSelection);
	     
	     /**
	      * Invoked when the device action (forward) is requested by an associated window
	      */
	     public void deviceActionRequested (DeviceModel deviceToUse);
	 }
}
