/*
 * Releases a device. If the device is shared, sharing is stopped first; then measure mode is
 * turned off. Every lock kind the DeviceIF reports as held is unlocked, and BEING_RELEASED is
 * fired with package id 0 through the default context. Finally the web test session tied to the
 * device's jumper position is stopped.
 */
package com.mc.device.access.actions;

import com.mc.api.webtest.ClientConfigFactory;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.features.sharing.actions.StopSharingDevice;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;
import com.mc.webtest.client.session.SessionAPIClient;

import java.awt.event.ActionEvent;

public class ReleaseDevice extends DeviceActionBase
{
	private static final long serialVersionUID = 1L;

	public ReleaseDevice(final DeviceIF deviceIF, final DAStudioContext _context)
	{
		// The DeviceIF is turned into a model through the default device access context before the
		// other constructor runs.
		this(resolveDeviceModel(deviceIF, _context), _context);
	}

	public ReleaseDevice(final DeviceModel _device, final DAStudioContext _context)
	{
		super("Release Device", _device, DeviceAccessUIDefines.s_lockOpen16, _context);
	}

	public void releaseDevice()
	{
		DeviceIF deviceIF = m_device.getDeviceIF();

		if (m_device.isShared())
		{
			// Sharing is stopped through the default context, not the context passed to this
			// action.
			new StopSharingDevice(m_device, false, DeviceAccessContext.getDefaultContext()).stopSharing();
		}

		m_device.getMeasureToolSupport().setMeasureModeEnabled(false);

		// The current lock flags are passed back, so each lock held at this moment is released.
		deviceIF.unlockDevice(deviceIF.getIsLockedPrimary(), deviceIF.getIsLockedTest(), deviceIF.getIsLockedMonitor(),
				deviceIF.getIsLockedSubtest(), true);

		DeviceAccessContext.getDefaultContext().getDeviceManager().getDeviceEventSupport()
				.fireDeviceAcquisitionState(m_device, 0, DeviceLockState.AcquisitionState.BEING_RELEASED);
		
		// The jumper position is what reaches stopWebtestSession's deviceMCD parameter.
		stopWebtestSession(deviceIF.getDevice().getJumperPosition());
	}
	
	private void stopWebtestSession(int deviceMCD) {
		// A new session client is built on each call from the shared client configuration.
		new SessionAPIClient(ClientConfigFactory.getClientConfig()).stopSession(deviceMCD);
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		releaseDevice();
	}

}
