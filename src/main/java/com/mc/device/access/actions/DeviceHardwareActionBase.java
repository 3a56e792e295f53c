/*
 * Template for actions that change a device's hardware control state. execute reads the current
 * HardwareControl, lets the subclass change it, and sends it only when the subclass reports a
 * change. A successful send is announced to listeners through the default context's device
 * manager, and a null result from the send is reported as an error through the studio context.
 */
package com.mc.device.access.actions;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.HardwareControl;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Base class for performing hardware control task.
 * 
 */
abstract class DeviceHardwareActionBase extends DeviceActionBase
{
	private static final long serialVersionUID = 1L;

	protected DeviceHardwareActionBase(final String _actionName, final DeviceModel _device, DAStudioContext _context)
	{
		super(_actionName, _device, _context);

		// The enabled state is worked out once here from the loaded and locked flags, and this
		// class does not check them again.
		setEnabled(m_device.isLoaded() && m_device.isLocked());
	}

	protected DeviceHardwareActionBase(final String _actionName, final DeviceModel _device, Icon _icon, DAStudioContext _context)
	{
		super(_actionName, _device, _icon, _context);

		setEnabled(m_device.isLoaded() && m_device.isLocked());
	}

	@Override
	public void execute(ActionEvent e) throws Exception
	{
		DeviceIF deviceIF = m_device.getDeviceIF();
		HardwareControl hardwareControl = deviceIF.getHardwareState();

		// sendHardwareState takes no argument, so the subclass's changes must reach the device
		// through the object returned by getHardwareState.
		boolean controlChanged = changeHardwareState(hardwareControl);
		if (controlChanged)
		{
			HardwareControl sentControl = deviceIF.sendHardwareState();

			if (sentControl != null)
			{
				DeviceAccessContext.getDefaultContext().getDeviceManager().getDeviceEventSupport().fireDeviceHardwareUpdated(m_device, sentControl);
			}
			else
			{
				m_context.reportException("Unable to update device state", null);
			} 
		}
	}

	/**
	 * Return true only when the state was changed; false skips the send and the event.
	 */
	protected abstract boolean changeHardwareState(HardwareControl _controlState);

}
