package com.mc.device.access.features.simcard;

import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.netobjects.KeyData;
import com.mc.netobjects.PressKeys;
import com.mc.netobjects.SendCommand;
import com.mc.studio.MainFrame;

public class DeviceUtil {

	/**
	 * Powers up the device: waits for power detection, presses the power key,
	 * sends the reset command and waits for the device to come up.
	 * 
	 * @param mainFrame frame used for status messages, may be null
	 * @param deviceIf device to power up
	 * @param callingThread calling thread
	 */
	public static void powerUpDevice( MainFrame mainFrame, DeviceIF deviceIf, Thread callingThread) {
		
		// Each delay comes from the device profile. Zero means unset and falls back to a fixed
		// value: 5000 ms here, 3000 ms before the reset, 20000 ms after it.
		try {
			if (mainFrame!=null)
				mainFrame.setStatusMessage(Messages.MSG_COMPONENT_WAITING_FOR_THE_PHONE_TO_DETECT_POWER);
			if ( deviceIf.getDevice().getBattconnectToPowerpressInMilliseconds() != 0 )
				Thread.sleep(deviceIf.getDevice().getBattconnectToPowerpressInMilliseconds());
			else
				Thread.sleep(5000);
		}
		catch (Exception ex) {
		}

		// mainFrame may be null, and then no status messages are shown.
		if (mainFrame!=null)
			mainFrame.setStatusMessage( Messages.MSG_COMPONENT_PRESSING_THE_POWER_KEY);
		PressKeys pressKeys = new PressKeys();
		KeyData keyData = pressKeys.growKeyData();
		keyData.setVKeyCode(Messages.MSG_COMPONENT_POWER_4);
		if ( deviceIf.getDevice().getPowerpressInMilliseconds() != 0 )
			keyData.setHoldTime( deviceIf.getDevice().getPowerpressInMilliseconds());
		else
			keyData.setHoldTime( 5000 );
		keyData.setDelayTime(100);
		deviceIf.sendPressKeys( pressKeys );

		// Any exception in this block skips the rest of it, so the reset command or the final wait
		// may not happen.
		try {
			if ( deviceIf.getDevice().getPowerpressToSendresetInMilliseconds() != 0 )
				Thread.sleep( deviceIf.getDevice().getPowerpressToSendresetInMilliseconds());
			else
				Thread.sleep(3000 );
			
			SendCommand sendCommand = new SendCommand();
			sendCommand.setCode(183); // hex B7 : reset command
			sendCommand.send( deviceIf );

			if ( deviceIf.getDevice().getSendresetToPowerupInMilliseconds() != 0 )
				Thread.sleep(deviceIf.getDevice().getSendresetToPowerupInMilliseconds());
			else
				Thread.sleep(20000);
		}
		catch (Exception ex) {
			if (ex instanceof InterruptedException)
				Thread.currentThread().interrupt();
			throw new IllegalStateException("Device power-up did not complete", ex);
		}

	}
	
}
