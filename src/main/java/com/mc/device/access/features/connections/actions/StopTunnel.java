/*
 * A background action that stops the controller's tunnel when the controller reports it is
 * initialized. The teardown task runs on the calling thread. Only after it finishes is the data
 * cable switched off, and only for hardware devices.
 */
package com.mc.device.access.features.connections.actions;

import com.mc.device.access.actions.ToggleDeviceDataCable;
import com.mc.device.access.features.connections.controllers.TunnelBasedController;
import com.mc.device.access.features.connections.tasks.TearDownTunnelTask;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;

public class StopTunnel extends BackgroundActionBase
{
	private static final long serialVersionUID = 1L;
	private final TunnelBasedController m_controller;


	public StopTunnel( TunnelBasedController controller, DAStudioContext context )
	{
		super( "Stop Tunnel", context );
		if ( controller == null )
		{
			throw new IllegalArgumentException( "No controller specified" );
		}
		m_controller = controller;
	}

	@Override
	protected void execute( ActionEvent e ) throws Exception
	{
		if ( m_controller.isInitalized() )
		{
			TearDownTunnelTask task = new TearDownTunnelTask( m_controller );
			// run() is called directly, so the tunnel is down before the cable is touched.
			task.run();

			// This checks the device kind rather than the cable state as StartTunnel does, so the
			// cable of a non-hardware device is left as it is.
			if ( m_controller.getDevice().getDeviceIF().isHardwareDevice() )
			{
				ToggleDeviceDataCable connectCable = new ToggleDeviceDataCable( false, m_controller.getDevice(),
																				(DAStudioContext) m_context );
				connectCable.execute( e );
			}
		}
	}

}
