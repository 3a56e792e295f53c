/*
 * Picks a SIM card for the device user's carrier, asks the device to lock it, and then handles the
 * lock result. run gets the carrier's SIM cards and the live slot statuses. It registers itself as
 * listener and requests a lock on the first card whose switch position matches a slot that is both
 * available and present. If nothing matches, it unlocks the device and shows an error on the Swing
 * thread. eventSimLockUpdate records the card on success, reports the reason on failure,
 * unregisters itself, and restarts the device after a successful lock.
 */
package com.mc.device.access.features.simcard;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.event.callback.ISimcardStatusEvent;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.SimCardStatus;
import com.mc.obmodel.SimCard;
import com.mc.studio.MainFrame;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class SimLock implements Runnable, ISimcardStatusEvent
{
	MainFrame mainFrame;
	DeviceModel deviceModel;
	
	/**
	 * Set by run just before the lock request, so the later callback can record which card was
	 * locked.
	 */
	SimCard selectedsim;
	
	public SimLock(MainFrame mainF, DeviceModel devicem)
	{
		mainFrame = mainF;
		deviceModel = devicem;
	}
	
	@Override
	public void run()
	{
			// get carriers of SIM cards for the current
			// device user
		String carrierName = DeviceAccessContext.getDefaultContext().getTimeManager().getPackageName(deviceModel.getDeviceIF().getUserUsageID());
	
		SimCard[] simcs = SimCardModel.getDeviceSwitchPackageInstanceSim(mainFrame, deviceModel.getDeviceIF(), carrierName);
			
			//first find an available sim that matches the correct provider
			// based on the user's provider. 
			
		SimCardStatus[] simcarStatus = deviceModel.getDeviceIF().getSimCardsStatusSync();	
		
		for (SimCardStatus simStat : simcarStatus)
		{
			if (simStat.getSimAvailable() && simStat.getSimPresent())
			{
					// now look for a simcard which has the same position as a suitable 
					// simcard status obtained earlier
				for (SimCard simc : simcs)
				{
					if (simc.getSimSwitchPosition() == simStat.getSimPosition())
					{
							// listen for the lock result, then request the lock
						deviceModel.getDeviceIF().addSimListener(this);
						selectedsim = simc;
						deviceModel.getDeviceIF().lockSimcard(simc.getSimSwitchPosition());
						return;
					}
				}
			}
		}
								
		// no matching SIM card is available: release the device again
		DeviceIF deviceIF = deviceModel.getDeviceIF();
		
		// Passes the device's own current lock flags back as the unlock arguments.
		deviceIF.unlockDevice(deviceIF.getIsLockedPrimary(), deviceIF.getIsLockedTest(), 
							  deviceIF.getIsLockedMonitor(), deviceIF.getIsLockedSubtest(), true); 
		Log.info("Cannot find simcard for Carrier: "+carrierName);
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				JOptionPane.showMessageDialog(mainFrame, "Cannot acquire device, no available SIM card. \n "+
													    "Please try again and if the problem persists contact " +
													    "Example Vendor support");
			}
		});
	}


	
	
	public void eventSimLockUpdate(DeviceIF deviceIF, int simPosition, boolean isLocked, String reason)
	{
		if (isLocked)
		{
			deviceModel.getSimcardSupport().setSelectedSimCard(selectedsim);
		}
		
		final String reasonText = reason;
		final boolean sIsLocked = isLocked;
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				if (!sIsLocked) {
					JOptionPane.showMessageDialog(mainFrame, "SIM card could not be acquired, please try again:\r\n" + reasonText);
				}
			}
		});
		// Removed after every result, locked or not, so each instance handles one lock attempt.
		deviceIF.removeSimListener(this);
			
		if (sIsLocked)
		{
			// The restart runs on its own thread, so the callback returns without waiting for it.
			new Thread("StartDevice"){
				@Override
				public void run()
				{
					DeviceIF deviceIF = deviceModel.getDeviceIF();
					try{
						new ResetDevice(mainFrame, deviceIF, true, true).start();
					} catch (Exception ex){
						System.out.println("Restarting device failed.");
					}
					
				}
			}.start();
		}
	}
}
