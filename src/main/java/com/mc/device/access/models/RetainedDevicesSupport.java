/*
 * Manages devices the user holds across sessions. It asks the server for retained devices and puts
 * each conflict response for a known, unlocked device into a recovered-devices dialog; on OK it
 * reloads those devices and relocks or unlocks them in a background task. cleanupLockedDevices
 * lets the user release or retain each locked device, sends the matching requests, and polls until
 * released devices are free. waitUntilDevicesUnlocked polls locked devices with a growing
 * back-off. All device lookups go by device ID over the context's device list.
 */
package com.mc.device.access.models;

import com.mc.common.util.CommonUtils;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.sharing.actions.StopMontioringDevice;
import com.mc.device.access.models.DeviceLockState.AcquisitionState;
import com.mc.device.access.utils.DeviceStateListenerAdapter;
import com.mc.device.access.views.dialogs.RecoveredDevicesDialog;
import com.mc.device.access.views.dialogs.RecoveredDevicesDialog.RetainOptions;
import com.mc.device.access.views.dialogs.RetainDevicesDialog;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.netobjects.ConflictDeviceListResponce;
import com.mc.netobjects.GetRetainedDevicesRequest;
import com.mc.netobjects.RetainDeviceLockRequest;
import com.mc.obmodel.Customer;
import com.mc.obmodel.CustomerUsage;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;

public class RetainedDevicesSupport {
	private final DeviceAccessContext m_context;
	/**
	 * A single dialog is reused for every recovered device, and entries accumulate in it until OK
	 * removes them all.
	 */
	private final RecoveredDevicesDialog m_recoveredDeviceDialog;

	public RetainedDevicesSupport(final DeviceAccessContext context) {
		m_context = context;
		m_recoveredDeviceDialog = new RecoveredDevicesDialog();
		// OK empties the dialog and hands the removed choices to processRecoveredDevices.
		m_recoveredDeviceDialog.addOkListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				processRecoveredDevices(m_recoveredDeviceDialog.removeAllDevices());
			}
		});
	}

	public void initialize() {
		// Refreshes the dialog only for devices it lists, once each one's descriptor has loaded.
		m_context.getDeviceManager().addDeviceStateListener(new DeviceStateListenerAdapter() {
			@Override
			public void deviceDescriptorLoaded(final DeviceModel device) {
				if (m_recoveredDeviceDialog.interestedIn(device.getDeviceID())) {
					refreshRecoveredDevicesDialog();
				}
			}
		});
	}

	public void requestRetainedDevices() {
		// The listener is registered before the request is sent, so an early reply is still
		// caught. Any message that parses as a conflict device response is passed on.
		m_context.getDataAccess().getDataNetwork().addMessageListener(new INetMessageEvent() {
			public void netMessageCompleteEvent(final NetSession netSession, final NetMessage newMessage) {
				ConflictDeviceListResponce conflictDeviceListResponce = ConflictDeviceListResponce.factory(newMessage);
				if (conflictDeviceListResponce != null) {
					handleConflictDeviceResponse(conflictDeviceListResponce);
				}
			}
		});

		GetRetainedDevicesRequest deviceRequest = new GetRetainedDevicesRequest();
		deviceRequest.setUserID(m_context.getDataAccess().getMuser().getID());
		deviceRequest.send(m_context.getDataAccess().getDataNetwork());
	}

	/**
	 * Blocks the calling thread until the user answers and, when devices are released, until they
	 * are free. Returns whether the user confirmed. When cancel is not allowed, the choices are
	 * applied whatever the dialog returns.
	 */
	public boolean cleanupLockedDevices(final Collection<DeviceController> lockedDevices, final boolean allowCancel) throws InterruptedException {
		Collection<DeviceController> releasedDevices = new ArrayList<DeviceController>();

		RetainDevicesDialog retainDevicesDialog = new RetainDevicesDialog(m_context);
		retainDevicesDialog.setCancelEnabled(allowCancel);
		retainDevicesDialog.setDisposeOnOK(false);

		for (DeviceController controller : lockedDevices) {
			// Each device is keyed in the dialog by a new response holding only its device ID,
			// which the loop below reads back.
			ConflictDeviceListResponce response = new ConflictDeviceListResponce();
			response.setDeviceID(controller.getModel().getDeviceID());
			retainDevicesDialog.addDevice(controller, response);
		}

		retainDevicesDialog.showDialog();
		boolean userAgreeded = retainDevicesDialog.waitUntilDisposeRequested();
		if (userAgreeded || !allowCancel) {

			for (Entry<ConflictDeviceListResponce, RetainOptions> entry : retainDevicesDialog.getDevices().entrySet()) {
				int deviceID = entry.getKey().getDeviceID();
				DeviceController controller = findController(deviceID);
				// Devices no longer in the context's list are skipped.
				if (controller == null) {
					continue;
				}
				DeviceModel device = controller.getModel();

				// If the device should be released or unlocked
				if (entry.getValue() == RetainOptions.RELEASE) {
					// A locked device is released, and one that is only monitored has monitoring
					// stopped. Either way it joins the list polled below.
					if (device.isLocked()) {
						new ReleaseDevice(device, m_context).releaseDevice();
					} else if (device.isMonitored()) {
						new StopMontioringDevice(device, m_context).stopMonitoring();
					}
					releasedDevices.add(controller);
				} else {
					// If the device should be retained...send a retain request to the server
					RetainDeviceLockRequest retainLock = new RetainDeviceLockRequest();
					retainLock.setUserID(m_context.getDataAccess().getMuser().getID());
					retainLock.setDeviceID(deviceID);
					retainLock.send(m_context.getDataAccess().getDataNetwork());
				}
			}

			// Now wait for all the released devices to become unlocked
			if (releasedDevices.isEmpty()) {
				retainDevicesDialog.setBusyLabel("Retaining devices...");
			} else {
				retainDevicesDialog.setBusyLabel("Releasing devices...");
			}
			retainDevicesDialog.setBusy(true);

			if (!releasedDevices.isEmpty()) {
				int releasedDeviceCount = 0;
				// Rechecks every 200 ms, counting released devices that are neither locked nor
				// monitored. The loop exits only when that count equals the list size.
				while (releasedDeviceCount != releasedDevices.size()) {
					releasedDeviceCount = 0;
					for (DeviceController releasedDevice : releasedDevices) {
						DeviceModel device = releasedDevice.getModel();
						if (!device.isLocked() && !device.isMonitored()) {
							releasedDeviceCount += 1;
						}
					}

					Thread.sleep(200);
				}
			}
		}
		return userAgreeded;
	}

	/**
	 * Checks up to five times, sleeping 500, 1000, 1500, 2000 and 2500 ms after each failed check
	 * (up to 7.5 s). There is no check after the last sleep, and the method returns without error
	 * either way.
	 */
	public void waitUntilDevicesUnlocked() throws InterruptedException {
		// The set is captured once, so devices locked after this call are not waited for.
		Collection<DeviceController> lockedDevices = retrieveLockedDevices();
		boolean allUnlocked = false;
		int retryNum = 1;

		while (!allUnlocked && retryNum < 6) {
			allUnlocked = true; // if there is no locked device in this device list, the loop will be skipped
			for (DeviceController controller : lockedDevices) {
				allUnlocked &= !controller.getModel().isLocked();
			}

			if (!allUnlocked) {
				Thread.sleep(500 * retryNum++);
			}
		}
	}

	private Collection<DeviceController> retrieveLockedDevices() {
		Collection<DeviceController> result = new HashSet<DeviceController>();

		for (DeviceController device : m_context.getDevices()) {
			if (device.getModel().isLocked()) {
				result.add(device);
			}
		}
		return result;
	}

	/**
	 * Hides the dialog on the caller's thread, then runs the device lock and unlock calls in a
	 * background task.
	 */
	private void processRecoveredDevices(final Map<ConflictDeviceListResponce, RecoveredDevicesDialog.RetainOptions> retainedDevices) {
		m_recoveredDeviceDialog.hideDialog();

		m_context.getBackgroundTaskManager().executeTask("recover devices", new Runnable() {
			@Override
			public void run() {
				for (Entry<ConflictDeviceListResponce, RecoveredDevicesDialog.RetainOptions> entry : retainedDevices.entrySet()) {
					ConflictDeviceListResponce response = entry.getKey();
					int deviceID = response.getDeviceID();
					DeviceController controller = findController(deviceID);
					if (controller != null) {
						DeviceModel model = controller.getModel();
						m_context.getDeviceManager().loadDevice(model);

						if (entry.getValue() == RetainOptions.RETAIN) {
							// A retained device that is already locked is left alone. Otherwise,
							// before the lock call, listeners are told it is being acquired, with
							// the package ID taken from the customer usage (0 if none matches).
							if (!model.isLocked()) {
								m_context.getDeviceManager().getDeviceEventSupport().fireDeviceAcquisitionState(model, findPackageID(response.getCustomerUsageID()), AcquisitionState.BEING_ACQUIRED);
								// The billing code ID stays 0 unless the user exists and has both
								// a positive last billing code ID and a non-null billing code.
								int UserCustomerBillingCodeID = 0;
								if (m_context.getDataAccess().getMuser() != null) {
									if (m_context.getDataAccess().getMuser().getLastCustomerBillingCodeWID() > 0 && m_context.getDataAccess().getMuser().getLastCustomerBillingCode() != null) {
										UserCustomerBillingCodeID = m_context.getDataAccess().getMuser().getLastCustomerBillingCodeWID();
									}
								}
								model.getDeviceIF().lockDevice(true,false, false, response.getUserUsageID(), response.getCustomerUsageID(), response.getCustomerPakcageInstanceID(), null, UserCustomerBillingCodeID, false, null, 0);
								
								// In MAM mode the suspend-monitoring state is fetched from the
								// device after locking.
								if(CommonUtils.isMAMMode()) {
									SuspendMonitoringSupport.updateState(model);
								}
							}
						} else {
							// Any choice other than RETAIN unlocks the device, passing its current
							// subtest lock flag.
							model.getDeviceIF().unlockDevice(true, true, true, model.getDeviceIF().getIsLockedSubtest(), true);
						}
					}
				}
			}
		});
	}

	private void handleConflictDeviceResponse(final ConflictDeviceListResponce conflictDeviceListResponce) {
		// Dialog work is posted to the UI thread. Only devices found in the context and not
		// already locked are added. The dialog is shown the first time and only revalidated after
		// that.
		UIThreadUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				DeviceController controller = findController(conflictDeviceListResponce.getDeviceID());

				if (controller != null && !controller.getModel().isLocked()) {
					m_recoveredDeviceDialog.addDevice(controller, conflictDeviceListResponce);

					if (!m_recoveredDeviceDialog.isVisible()) {
						m_recoveredDeviceDialog.showDialog();
					} else {
						m_recoveredDeviceDialog.validate();
					}
				}
			}
		});
	}

	/**
	 * Linear search by ID that returns the first match or null.
	 */
	private DeviceController findController(final int deviceID) {
		for (DeviceController controller : m_context.getDevices()) {
			if (controller.getModel().getDeviceID() == deviceID) {
				return controller;
			}
		}

		return null;
	}

	/**
	 * Returns the package instance ID of the customer usage with the given ID, or 0 when none
	 * matches.
	 */
	private int findPackageID(final int customerUsageID) {
		Customer customer = m_context.getDataAccess().getCustomer();

		for (CustomerUsage customerUsage : customer.getCustomerUsages()) {
			if (customerUsage.getID() == customerUsageID) {
				return customerUsage.getPackageInstanceID();
			}
		}

		return 0;
	}

	private void refreshRecoveredDevicesDialog() {
		UIThreadUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				m_recoveredDeviceDialog.refreshView();
			}
		});
	}
}
