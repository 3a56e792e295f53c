/*
 * Base for actions that work on a single device. It holds the device model and the studio context
 * for subclasses and passes the action name, an optional icon and the context to the background
 * action base. The static helper maps a DeviceIF to its model through the default device access
 * context's device manager.
 */
package com.mc.device.access.actions;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.actions.BackgroundActionBase;

import javax.swing.Icon;

public abstract class DeviceActionBase extends BackgroundActionBase
{
	private static final long serialVersionUID = 1L;

	protected final DeviceModel m_device;
	protected final DAStudioContext m_context;
	
	protected DeviceActionBase(String _actionName, DeviceModel _device, DAStudioContext _context)
	{
		// This constructor sets no icon; the null is passed through to the base action.
		this(_actionName, _device, null, _context);
	}

	protected DeviceActionBase(String _actionName, DeviceModel _device, Icon _icon, DAStudioContext _context)
	{
		super(_actionName, _icon, _context);

		// Both fields are final and set only here, so an action stays bound to one device and one
		// context.
		m_device = _device;
		m_context = _context;
	}

	/**
	 * Resolves the device model through the default device access context; the given context is not used.
	 */
	protected static DeviceModel resolveDeviceModel(final DeviceIF deviceIF, final DAStudioContext context)
	{
		return DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(deviceIF.getDevice());
	}

}
