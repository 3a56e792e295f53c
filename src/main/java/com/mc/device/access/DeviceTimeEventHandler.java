package com.mc.device.access;

import com.mc.common.event.callback.IDeviceTimeEvent;
import com.mc.netobjects.UserUsageUpdate;
import com.mc.obmodel.CustomerUsage;
import com.mc.obmodel.MuserUsage;

/**
 * Device event handler
 */
public class DeviceTimeEventHandler implements IDeviceTimeEvent
{
	/** Parent context */
	private final DeviceAccessContext m_context;

	/**
	 * Constructs an instance with the given parent context.
	 * 
	 * @param context
	 *            parent context, must be non-<code>null</code>
	 */
	DeviceTimeEventHandler( DeviceAccessContext context )
	{
		m_context = context;
	}

	/**
	 * Firing is passed to the background task manager, so the caller does not wait for the
	 * UserUsage listeners.
	 */
	@Override
	public void eventDeviceTimeUpdate( final MuserUsage userUsage,
			final CustomerUsage customerUsage, final UserUsageUpdate userUsageUpdate )
	{
		// call back to ensemble manager for firing event for UserUsage update
		m_context.getBackgroundTaskManager().executeQueuedTask( "process time update",
				new Runnable()
				{
					@Override
					public void run()
					{
						m_context.getMainFrame().getEnsembleManager().fireUserUsageUpdate(
								userUsage, customerUsage, userUsageUpdate );
					}

				} );
	}
}
