/*
 * Runs, once started, a prompt asking whether to keep using a device that has been inactive for
 * the given number of minutes. When promptRelease returns true, it runs the release action for
 * that device; otherwise it resets the device's inactivity timer. Neither happens if the device is
 * no longer locked once the prompt ends. A listener added in the constructor disposes the open
 * dialog if the device becomes unlocked while the prompt is showing.
 */
package com.mc.device.access.utils;

import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import org.eclipse.osgi.util.NLS;

public class TimeoutNotify extends Thread {
	protected final DeviceModel m_device;
	protected final DeviceAccessContext m_context;
	protected final int m_inactiveMinutes;
	protected AskConfirmationDialog m_confirmationDialog;
	
	public TimeoutNotify(int inactivityInMinutes, DeviceModel deviceModel, DeviceAccessContext context) {
		super("device_timeout:"+deviceModel.getMCD());
		m_device = deviceModel;
		m_context = context;
		m_inactiveMinutes = inactivityInMinutes;
		
		m_device.addDeviceEventListener(new DeviceModelEventListenerAdapter() {
			public void deviceLockUpdated(DeviceLockState lockState) {
				// The dialog is only created once promptRelease runs, so an unlock before that
				// does nothing here.
				if (!lockState.isLocked && m_confirmationDialog != null) {
					Runnable dispose = new Runnable() { public void run() {
						m_confirmationDialog.dispose();
					}};
					// Swing components must be changed on the event dispatch thread, so dispose
					// runs directly when already on it and is queued there otherwise.
					if (SwingUtilities.isEventDispatchThread())
						dispose.run();
					else
						SwingUtilities.invokeLater(dispose);
				}
			}
		});
	}
	@Override
	public void run() {
		boolean release = promptRelease();
		if (m_device.isLocked()) {  // in case device unlocked via the UI
			if (release) {
				ReleaseDevice releaseAction = new ReleaseDevice(m_device, m_context);
				releaseAction.actionPerformed(new ActionEvent(this, 0, "release"));
			}
			else
				resetTimer();
		}
	}
	
	private void resetTimer() {
		DeviceIF deviceIF = m_device.getDeviceIF();
		// Called when the user did not choose release and the device is still locked; it records
		// activity on the device interface and sends the updateTimer fast key.
		deviceIF.connectToEnsemble(false);
		deviceIF.setActivity();
		deviceIF.getKeyManager().sendFastKey("updateTimer");
	}
	private boolean promptRelease() {
		String question = NLS.bind("Would you like to keep using {0}?", m_device.getDeviceName());
		String details = NLS.bind(Messages.MSG_COMPONENT_THE_DEVICE_0_HAS_BEEN_INACTIVE_FOR_1_MINUTES_AND_WILL_BE_AUTOMATICALLY_RELEASED_IF_N, 
				m_device.getDeviceName(), 
				Integer.toString(m_inactiveMinutes));
		m_confirmationDialog = AskConfirmationDialog.createMessageDialog(Messages.MSG_COMPONENT_RELEASE_DEVICE, m_context.getMainFrame());
		m_confirmationDialog.setCaptionMessage(question);
		m_confirmationDialog.setOKCaption("Keep Using");
		m_confirmationDialog.setCancelCaption("Release");
		m_confirmationDialog.setMessage(details);
		m_confirmationDialog.showDialog();
		try {
			// The negated wait result is the release decision: if waitUntilDisposeRequested
			// returns false, run releases the device.
			return  !m_confirmationDialog.waitUntilDisposeRequested();
		} catch (InterruptedException ex) {
			// An interrupted wait counts as not releasing, so run resets the timer if the device
			// is still locked.
			return false;
		}
	}
	
}
