package com.mc.device.access.features.ruler;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.ruler.views.RulerDialog;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.DeviceType;
import com.mc.ui.framework.utils.UIThreadUtils;

public class MeasureToolSupport
{
	private final DeviceModel		m_device;
	private DeviceAccessContext		m_context;
	private RulerDialog				m_rulerDialog;

	/**
	 * Constructor
	 */
	public MeasureToolSupport(DeviceModel	device, DeviceAccessContext	context)
	{
		if (device == null)
			throw new IllegalArgumentException("No device specified");
		
		m_device = device;
		m_context = context;
	}
	
	/**
	 * @return true if the ruler dialog is currently shown
	 */
	public boolean isMeasureMode()
	{
		return (m_rulerDialog != null && m_rulerDialog.isVisible());
	}

	/**
	 * Hides the current ruler dialog and, if enabled, opens a new one
	 */
	public void setMeasureModeEnabled(final boolean isEnabled)
	{
		if (isEnabled && !isMeasureToolSupported())
			throw new IllegalStateException("Measure mode is not supported on this device");
		
		// The support check above runs on the caller's thread, so an unsupported request throws
		// before any UI work is queued.
		UIThreadUtils.runInUIThread(new Runnable() {
			@Override
			public void run()
			{
				// An existing dialog is hidden first, so enabling while it is shown replaces it
				// with a new dialog instead of leaving two open.
				if (m_rulerDialog != null)
					m_rulerDialog.hideDialog();

				if (isEnabled)
				{
					m_rulerDialog = new RulerDialog(m_device, m_context);
					m_rulerDialog.showDialog();
				}
			}
		});
	}
	
	/**
	 * @return true if the device type has known physical screen dimensions
	 */
	public boolean isMeasureToolSupported()
	{
		DeviceType		deviceType = m_device.getDeviceType();
		
		// Both dimensions must be known. A type with either value at zero or below is unsupported.
		return (deviceType.getScreenHeightMillis() > 0 && deviceType.getScreenWidthMillis() > 0);
	}
	
}
