/*
 * A background action that takes down the controller's virtual port, and only when the controller
 * reports it is initialized. It first switches the device's data cable off, then runs a
 * TearDownVirtualPortTask directly on the calling thread rather than through the task manager.
 * This is the reverse of the order ConnectVirtualPort uses.
 */
package com.mc.device.access.features.connections.actions;

import com.mc.device.access.actions.ToggleDeviceDataCable;
import com.mc.device.access.features.connections.controllers.VirtualPortController;
import com.mc.device.access.features.connections.tasks.TearDownVirtualPortTask;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;

public class DisconnectVirtualPort extends BackgroundActionBase
{
	private static final long serialVersionUID = 1L;
	private final VirtualPortController m_controller;


	public DisconnectVirtualPort( VirtualPortController controller, DAStudioContext context )
	{
		super( "Tear Down Virtual Port", context );
		if ( controller == null )
		{
			throw new IllegalArgumentException( "No controller specified" );
		}
		m_controller = controller;
	}

	@Override
	protected void execute( ActionEvent e ) throws Exception
	{
		// A port that is still initializing is left alone; only the initialized state is checked.
		if ( m_controller.isInitalized() )
		{
			ToggleDeviceDataCable connectCable = new ToggleDeviceDataCable( false, m_controller.getDevice(),
																			(DAStudioContext) m_context );

			connectCable.execute( e );

			TearDownVirtualPortTask task = new TearDownVirtualPortTask( m_controller );
			// run() is called directly, so teardown finishes before execute returns.
			task.run();
		}
	}

}
