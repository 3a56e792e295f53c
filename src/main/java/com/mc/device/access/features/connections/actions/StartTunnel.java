/*
 * A background action that starts a tunnel for the controller's device. If the controller is
 * neither initialized nor initializing, it switches the data cable on when the device's hardware
 * state shows it off. It then hands an InitializeTunnelTask to the background task manager. The
 * constructor rejects a null controller.
 */
package com.mc.device.access.features.connections.actions;

import com.mc.device.access.actions.ToggleDeviceDataCable;
import com.mc.device.access.features.connections.controllers.TunnelBasedController;
import com.mc.device.access.features.connections.tasks.InitializeTunnelTask;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;

public class StartTunnel extends BackgroundActionBase
{
	private static final long serialVersionUID = 1L;
	private final TunnelBasedController m_controller;


	public StartTunnel( TunnelBasedController controller, DAStudioContext context )
	{
		super( "Start Tunnel", context );
		if ( controller == null )
		{
			throw new IllegalArgumentException( "No controller specified" );
		}
		m_controller = controller;
	}

	@Override
	protected void execute( ActionEvent e ) throws Exception
	{
		if ( !m_controller.isInitalized()
			 && !m_controller.isInitalizing() )
		{

			// The cable is toggled only when it is not already on, and this happens before the
			// tunnel task is queued.
			if ( !m_controller.getDevice().getHardwareState().isDataCable )
			{
				ToggleDeviceDataCable connectCable = new ToggleDeviceDataCable( true, m_controller.getDevice(),
																				(DAStudioContext) m_context );

				connectCable.execute( e );
			}

			InitializeTunnelTask task = new InitializeTunnelTask( m_controller );
			m_context.getBackgroundTaskManager().executeTask( "initalize tunnel", task );
		}
	}


}
