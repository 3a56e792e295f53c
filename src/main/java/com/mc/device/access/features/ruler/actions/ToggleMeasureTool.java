/*
 * Swing action that shows or hides a device's ruler dialog by calling its MeasureToolSupport; the
 * direction is fixed when the action is built and also sets the menu label.
 */
package com.mc.device.access.features.ruler.actions;

import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

public class ToggleMeasureTool extends DeviceActionBase
{
	private static final long	serialVersionUID = 1L;
	
	protected final boolean		m_showRuler;

	/**
	 * Create action to toggle the ruler based on its current state
	 */
	public ToggleMeasureTool(DeviceModel device, DAStudioContext	context)
	{
		// The ruler state is read once, here, so the action goes the opposite way from the state
		// at construction; e.g. a visible ruler yields a Hide Ruler action.
		this(!retrieveRulerMode(device), device, context);
	}
	
	/**
	 * Create action to show or hide the ruler
	 */
	public ToggleMeasureTool(boolean showRuler, DeviceModel device, DAStudioContext	context)
	{
		super(retrieveName(showRuler), device, context);
		m_showRuler = showRuler;
		// Enabled only for a locked device whose type has both screen dimensions known, because
		// enabling measure mode otherwise throws.
		setEnabled(device.isLocked() && device.getMeasureToolSupport().isMeasureToolSupported());
	}
	
	/**
	 * @see DeviceActionBase#execute(ActionEvent)
	 */
	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		m_device.getMeasureToolSupport().setMeasureModeEnabled(m_showRuler);
		if (!m_isEnabled)
			m_context.getCursorManager().resetCusor();
	}
	
	private static String retrieveName(boolean showRuler)
	{
		return (showRuler ? "Show Ruler...." : "Hide Ruler");
	}
	
	private static boolean retrieveRulerMode(DeviceModel	device)
	{
		return device.getMeasureToolSupport().isMeasureMode();
	}	

}
