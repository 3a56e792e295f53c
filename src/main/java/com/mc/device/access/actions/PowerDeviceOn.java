/*
 * Powers a device on in two steps. For battery-controlled devices it first waits the device's
 * configured delay, or 5000 ms if none is set. Then, if the device's key map has a "Power" virtual
 * key, it presses "[Power]" with a hold time of 3000. Otherwise it only logs an error.
 */
package com.mc.device.access.actions;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.KeyGeneric;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Device;
import com.mc.obmodel.KeyDeviceMap;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class PowerDeviceOn extends DeviceActionBase
{
	private static final long serialVersionUID = 1L;

	private static final long DEFAULT_MILLISECONDS_TO_POWER = 5000;
	private static final int DEFAULT_POWER_HOLD_TIME = 3000;
	private static final String POWER_KEY = "Power";

	public PowerDeviceOn(DeviceModel _device, DAStudioContext _context)
	{
		super("Power On", _device, _context);
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		Device deviceObject = m_device.getDevice();
		if (deviceObject.getIsBatteryControl())
		{
			long battMillisecondsToPower = deviceObject.getBattconnectToPowerpressInMilliseconds();
			// A configured delay of 0 or less falls back to the default; for example 0 gives 5000
			// ms and 1200 gives 1200 ms.
			long millisecondsToPower = ((battMillisecondsToPower > 0) ? battMillisecondsToPower : DEFAULT_MILLISECONDS_TO_POWER);

			// The sleep blocks the thread running execute for the whole delay.
			Thread.sleep(millisecondsToPower);
		}

		if (isPowerKeyPresent(deviceObject))
		{
			DeviceIF deviceIF = m_device.getDeviceIF();
			KeyGeneric keyGeneric = deviceIF.getKeyManager();
			keyGeneric.sendString("[Power]", m_device.getKeyMode(), DEFAULT_POWER_HOLD_TIME, 100);
		}
		else
		{
			Log.error("Unable to find power button for " + m_device);
		}
	}

	private boolean isPowerKeyPresent(Device _device)
	{
		// The match is an exact, case-sensitive compare, and the scan stops at the first match.
		for (KeyDeviceMap keyDeviceMap : _device.getKeyDeviceMaps())
		{
			if (POWER_KEY.equals(keyDeviceMap.getKeyVirtualID()))
			{
				return true;
			}
		}

		return false;
	}

	@Override
	protected boolean isShowBusy()
	{
		return false;
	}
}
