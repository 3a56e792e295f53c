/*
 * Decides whether the studio may exit, and ends device sessions when the license is revoked.
 * allowExitStudio splits the devices from retrieveLockedDevices into those still held and those
 * only monitored. Held devices go to RetainedDevicesSupport, whose answer decides the exit, and
 * have inspect turned off when they support the "HC" capability. When no device is held, the user
 * may be asked instead. Monitored-only devices are stopped only after the answer allows exit.
 */
package com.mc.device.access;

import com.mc.api.webtest.ClientConfigFactory;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.DeviceCapabilityUtils;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.sharing.actions.StopMontioringDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.models.RetainedDevicesSupport;
import com.mc.obmodel.Device;
import com.mc.studio.DAStudioExitCallback;
import com.mc.studio.features.licensing.DAStudioLicenseManager;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.webtest.client.inspect.InspectAPIClient;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class DeviceAccessExitCallback implements DAStudioExitCallback {

	protected final DeviceAccessContext m_context;
	
	public DeviceAccessExitCallback(DeviceAccessContext context) {
		super();
		if (context == null) throw new IllegalArgumentException("No context specified");
		m_context = context;
	}

	/**
	 * Example: controller A is locked and B is only monitored. lockedDevices ends as {A} and
	 * monitoredOnlyDevices as {B}, so cleanupLockedDevices decides for A, and if it returns true,
	 * B's monitoring is stopped. With no held devices and confirmWithUser false, shouldExit stays
	 * true.
	 */
	public boolean allowExitStudio(boolean confirmWithUser) {
		boolean shouldExit = true;
		try {
			Collection<DeviceController> lockedDevices = retrieveLockedDevices();
			
			Collection<DeviceController> monitoredOnlyDevices = new HashSet<DeviceController>();
			
			for (DeviceController deviceController : lockedDevices) {
				if (!deviceController.getModel().isLocked() && deviceController.getModel().isMonitored()) { 
					monitoredOnlyDevices.add(deviceController);
				}
			}
			// Removal happens in a second loop so the set is not changed while the first loop
			// iterates it.
			for (DeviceController deviceController : monitoredOnlyDevices) {
				lockedDevices.remove(deviceController);
			}
			
			if (!lockedDevices.isEmpty()) {
				RetainedDevicesSupport retainedDevicesSupport = DeviceAccessContext.getDefaultContext().getDeviceManager().getRetainedDevicesSupport();
				shouldExit = retainedDevicesSupport.cleanupLockedDevices(lockedDevices, true);
				//for hc turn off inspect.
				for (Iterator<DeviceController> i = lockedDevices.iterator(); i.hasNext();) {
					try
					{
					DeviceController current = i.next();
					Device device = current.getModel().getDevice();
					if (DeviceCapabilityUtils.supportsCapability("HC", device)) {
					InspectAPIClient apiClient = new InspectAPIClient(device.getJumperPosition(),ClientConfigFactory.getClientConfig());
					apiClient.inspectOff();
					}
					}
					catch(Exception e)
					{
						Log.error(this.getClass(), e);
					}
				}
				
			} else if (confirmWithUser){
					
				AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog(
						"Exit Mobile Testing Enterprise Studio", m_context.getMainFrame());
			
				askConfirmationDialog.setQuestion("Exit Mobile Testing Enterprise Studio?");
				askConfirmationDialog.setHelp(hasActiveTransactions()? "Mobile Testing Enterprise Studio is comitting data. This operation will be run in the background." : null);
				askConfirmationDialog.setOKCaption(Messages.MSG_COMPONENT_EXIT);
				askConfirmationDialog.showDialog();
			
				shouldExit = askConfirmationDialog.waitUntilDisposeRequested();
			}
			
			if (shouldExit) {
				for (DeviceController deviceController : monitoredOnlyDevices) {
					new StopMontioringDevice(deviceController.getModel(), m_context).stopMonitoring();
				}
			}
			
			return shouldExit;
		} catch (InterruptedException e) {
			Log.error("Unable to wait for user's confirmation, allowing exit", e);
			return true;
		}
	}

	/**
	 * On SHUTDOWN nothing is done. Otherwise a locked device is released and a monitored but
	 * unlocked one stops monitoring, while a device listed only for its locked test gets neither.
	 */
	public void studioLicenseRevoked(DAStudioLicenseManager.StudioLicenseStateListener.ReleaseReason reason) {
		if (reason != DAStudioLicenseManager.StudioLicenseStateListener.ReleaseReason.SHUTDOWN) {
			Collection<DeviceController> lockedDevices = retrieveLockedDevices();
			if (!lockedDevices.isEmpty()) {
				
				for (DeviceController lockedDeivce : lockedDevices) {
					DeviceModel device = lockedDeivce.getModel();
					if (device.isLocked()) {
						new ReleaseDevice(device, m_context).releaseDevice();
					} else if (device.isMonitored()) {
						new StopMontioringDevice(device, m_context).stopMonitoring();
					}
				}
			}
		}
	}
	
	private boolean hasActiveTransactions() {
		return m_context.getDataAccess().hasReadyXacts();
	}

	/**
	 * getDeviceIF is consulted only for loaded models, because the isLoaded check short-circuits
	 * first.
	 */
	protected Collection<DeviceController> retrieveLockedDevices() {
		Collection<DeviceController> result = new HashSet<DeviceController>();
		
		for (DeviceController device : DeviceAccessContext.getDefaultContext().getDevices()) {
			if (device.getModel().isLocked() || device.getModel().isMonitored() ||
					(device.getModel().isLoaded() && device.getModel().getDeviceIF().getIsLockedTest())) {
				result.add(device);
			}
		}
		
		return result;
	}
}
