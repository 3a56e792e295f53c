/*
 * Opens a non-modal console dialog that prints the progress of scripts run remotely on a shared
 * device. initWindow sizes and shows the window and registers a step listener on the device
 * interface, which writes each step start and end to the console. It also registers a device
 * listener that closes the dialog when the device lock is no longer acquired. cleanup unregisters
 * both listeners and drops the console panel; the lock handler calls it before disposing the
 * window.
 */
package com.mc.device.access.features.sharing.views;

import com.mc.common.event.callback.IDashboardStepEvent;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.features.console.views.ConsolePanel;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.models.listeners.DeviceModelEventListener;
import com.mc.netobjects.DashboardStepEnd;
import com.mc.netobjects.DashboardStepStart;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.util.Date;

import javax.swing.WindowConstants;

public class ScriptExecutionDialog extends DialogBase implements ComponentSupportsCleanup
{
	private static final long serialVersionUID = -4114870962963371916L;

	private final MainFrame m_mainFrame;

	
	private ConsolePanel m_consolePanel;

	private IDashboardStepEvent m_eventListner;

	private DeviceModel m_device;

	private DeviceModelEventListener m_deviceModelEventListner;
	
	public ScriptExecutionDialog(DeviceModel device, final MainFrame parentDialog)
	{
		super(parentDialog, Messages.MSG_COMPONENT_SHARE + device.getDeviceName(), false);
		m_mainFrame = parentDialog;
		m_device = device;
		initWindow();
	}

	protected void initWindow()
	{
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setSize(500, 300);
		this.setResizable(true);
		this.setLocationRelativeTo(m_mainFrame);
		// Only the cleanup call is guarded by this if; everything below runs on every call. When a
		// console panel already exists, its listeners are removed before new ones are registered.
		if (m_consolePanel != null)
			cleanup();

			m_consolePanel = new ConsolePanel();
		
			m_eventListner = new IDashboardStepEvent() 
			{			
				public void stepStart(DashboardStepStart dashboardStepStartEvent)
				{
					// Branches are tested in order, so a step name containing both "===" and
					// "actions" is printed as a run banner with its start time.
					if(dashboardStepStartEvent.getStepName().contains("===") )
					{
						m_consolePanel.getOutputPrintStream().println("=====================================================");
						m_consolePanel.getOutputPrintStream().println("Executing started at " + new Date(dashboardStepStartEvent.getStartTime()));
						m_consolePanel.getOutputPrintStream().println("=====================================================");
					}
					else if (dashboardStepStartEvent.getStepName().contains("actions"))
					{
						m_consolePanel.getOutputPrintStream().println("Executing Action > " + dashboardStepStartEvent.getStepName());
					}
					else
					{
						m_consolePanel.getOutputPrintStream().println("Executing : " + dashboardStepStartEvent.getStepName());
					}
					
				}
				
				public void stepEnd(DashboardStepEnd dashboardStepEndEvent)
				{
					// Prints the return code and the elapsed time as reported by the step end
					// event, followed by " ms".
					m_consolePanel.getOutputPrintStream().println("Execution finished : " +dashboardStepEndEvent.getReturnCode() + " in " + dashboardStepEndEvent.getElapsedTime() + " ms");				
				}
			};
			
			m_device.getDeviceIF().addRemoteScriptExecutionListener(m_eventListner);
			this.setContentPane(m_consolePanel);
			this.setVisible(true);
			
			
			//close the dialog once the device lock is no longer acquired
			m_deviceModelEventListner = new  DeviceModelEventListener()
			{
				
				@Override
				public void deviceLockUpdated(DeviceLockState state)
				{
					// Any other acquisition state leaves the dialog open.
					if(state.acquisitionState == DeviceLockState.AcquisitionState.NOT_ACQUIRED)
					{
						// cleanup runs before dispose so both listeners are removed before the
						// window goes away.
						cleanup();
						dispose();
					}
					
				}
				
				@Override
				public void deviceInformationUpdated()
				{
				}
				
				@Override
				public void deviceHardwareUpdated(DeviceHardwareState hardwareState)
				{
				}
				
				@Override
				public void deviceConnectionUpdated(
						DeviceModelManager.DeviceConnectionState newConnectionState)
				{
				}

				@Override
				public void deviceConfigurationUpdated() 
				{
				}
			};

			m_device.addDeviceEventListener(m_deviceModelEventListner);
				
	}

	@Override
	public void cleanup()
	{
		// Removes the same listener instances registered in initWindow; nulling m_consolePanel
		// last also makes the next initWindow call skip cleanup.
		m_device.removeDeviceEventListener(m_deviceModelEventListner);
		m_device.getDeviceIF().removeRemoteScriptExecutionListener(m_eventListner);
		m_consolePanel = null;
	}
}
