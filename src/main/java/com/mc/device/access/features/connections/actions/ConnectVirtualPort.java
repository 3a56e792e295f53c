/*
 * A background action that brings up a virtual port for the controller's device. If the controller
 * reports it is already initialized or initializing, the action does nothing. Otherwise it hands
 * an InitializeVirtualPortTask to the context's background task manager and then switches the
 * device's data cable on. The constructor rejects a null controller.
 */
package com.mc.device.access.features.connections.actions;

import com.mc.device.access.actions.ToggleDeviceDataCable;
import com.mc.device.access.features.connections.controllers.VirtualPortController;
import com.mc.device.access.features.connections.tasks.InitializeVirtualPortTask;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;

public class ConnectVirtualPort extends BackgroundActionBase
{
	private static final long serialVersionUID = 1L;
	private final VirtualPortController m_controller;


	public ConnectVirtualPort( VirtualPortController controller, DAStudioContext context )
	{
		super( "Create Virtual Port", context );
		if ( controller == null )
		{
			throw new IllegalArgumentException( "No controller specified" );
		}
		m_controller = controller;
	}

	@Override
	protected void execute( ActionEvent e ) throws Exception
	{
		// Checking both states keeps a second initialization from starting while one is already
		// under way or done.
		if ( !m_controller.isInitalized()
			 && !m_controller.isInitalizing() )
		{
			InitializeVirtualPortTask task = new InitializeVirtualPortTask( m_controller );
			m_context.getBackgroundTaskManager().executeTask( "initalize virtual port", task );

			// The cable is switched on after the task has been handed to the task manager, in the
			// same call.
			ToggleDeviceDataCable connectCable = new ToggleDeviceDataCable( true, m_controller.getDevice(),
																			(DAStudioContext) m_context );
			connectCable.execute( e );
		}
	}

}
