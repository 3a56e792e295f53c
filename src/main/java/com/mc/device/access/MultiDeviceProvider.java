package com.mc.device.access;

import com.mc.device.access.models.DeviceModel;

import java.awt.Color;
import java.util.Map;

/**
 * Provides multiple devices in numbered slots.
 * - Slots have names and associated colors
 * - Listeners are notified when devices are selected, focussed or requested, and when slots change
 */
public interface MultiDeviceProvider
{
	String s_primaryName = "Primary";
	/**
	 * The primary slot is number 1 and named s_primaryName. Integer.valueOf(1) returns a cached
	 * instance, but slot numbers should still be compared with equals.
	 */
	Integer s_primaryNumber = Integer.valueOf( 1 );
	
	/**
	 * @return The name associated with a provider slot.
	 */
	String getSlotName( final Integer slotNumber );
	
	/**
	 * @return The color associated with a slot.
	 */
	Color getSlotColor( final Integer slotNumber );
	
	/**
	 * @return The map of slotNumbers to devices.
	 */
	Map<Integer, DeviceModel> getDevices();
	
	/**
	 * Enables or disables the device change capability in the multi device provider
	 */
	public void setDeviceChangeEnabled( boolean flag );
			
	/**
	 * Allows other components to receive notifications for device open/close requests.
	 */
	interface MultiDeviceSelectionListener
	{
		/**
		 * Called for a device selection in a slot; the Integer slot number pairs with the maps in
		 * getDevices and slotsChanged.
		 */
		void deviceSelected( final Integer slotNumber, final DeviceModel model );
		void deviceActionRequested( final Integer slotNumber, final DeviceModel toOpen );
		void slotsChanged( final Map<Integer, String> slots );
		void slotFocussed( final Integer slotNumber, final DeviceModel model);
	}
	
	void addSelectionListener( MultiDeviceSelectionListener listener );
	void removeSelectionListener( MultiDeviceSelectionListener listener );
		
}
