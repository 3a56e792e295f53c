/*
 * Receives ensemble callbacks for a device and turns them into model events and user dialogs.
 * Connection changes are resolved to a DeviceModel and fired through the device manager's event
 * support on a background task. Most other callbacks only show non-modal info or warning dialogs
 * over the main frame. A connect error also blocks the caller on a reconnect question and returns
 * the answer. Revocations stop any sharing of the device, and a revoked lock also ends its tunnel
 * and fires a released acquisition state.
 */
package com.mc.device.access;

import com.mc.common.ensemble.DeviceIF;
import com.mc.common.event.callback.IDeviceUIEvent;
import com.mc.common.resource.Messages;
import com.mc.device.access.features.sharing.actions.StopSharingDevice;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.device.access.utils.TimeoutNotify;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.components.dialogs.ViewMessageDialog;

import java.awt.event.ActionEvent;

import org.eclipse.osgi.util.NLS;

/**
 * Device UI event handler implementation that handles UI related events and asks models to update themselves.
 * In general, events are forwarded to model managers first, and then UI is updated accordingly.
 *
 */
class DeviceUIEventHandler implements IDeviceUIEvent
{
	/** Parent context */
	private final DeviceAccessContext m_context;

	/**
	 * Constructs an instance with the given parent context.
	 *
	 * @param context     parent context, must be non-<code>null</code>
	 */
	DeviceUIEventHandler( DeviceAccessContext context )
	{
		m_context = context;
	}

	/**
	 * The error code is chosen by precedence: invalidDevice wins over badSession, otherwise a
	 * server timeout is assumed, and a reconnect appends a suffix. With badSession and
	 * duringReConnect set and invalidDevice clear, the code is
	 * no_record_during_session_at_reconnect. The message is attached to the device, and false is
	 * returned in every case.
	 */
	@Override
	public boolean eventEnsembleAuthError( final DeviceIF deviceIF, final boolean invalidDevice, final boolean badSession, final boolean duringReConnect )
	{
		String errorCode;
		if ( invalidDevice )
		{
			errorCode = "not_managed_by_server";
		}
		else if ( badSession )
		{
			errorCode = "no_record_during_session";
		}
		else
		{
			errorCode = "timeout_waiting_for_server";
		}

		if ( duringReConnect )
		{
			errorCode += "_at_reconnect";
		}

		// we really cannot do anything but inform the user
		final String errorMessage = NLS.bind( "Connection to ensemble server was lost. Device is no longer operational. Error code: {0}", errorCode );
		DeviceControllerUtils.setDeviceErrorMessage( deviceIF.getDevice(), errorMessage );

		return false;
	}

	@Override
	public void eventDeviceTimeoutNear( DeviceIF deviceIF, int inactiveMinutes )
	{
		// The model handed to TimeoutNotify is whatever retrieveDevice finds, which may be null
		// when no model matches the interface.
		DeviceModel device = retrieveDevice( deviceIF );
		TimeoutNotify timeoutNotify = new TimeoutNotify( inactiveMinutes, device, m_context );
		timeoutNotify.start();
	}

	@Override
	public void eventDeviceReservationNear( DeviceIF deviceIF, int reservationMinutes )
	{
		// Only informs the user: the dialog is non-modal and no lock or model state changes here.
		showInfoMessage( Messages.MSG_COMPONENT_ACTIVE_RESERVATION, NLS.bind( "{0} will soon be revoked", deviceIF.getDevice().getName() ), NLS.bind( "Device has an active reservation starting in {0} minutes.", String.valueOf( reservationMinutes ) ) );
	}

	@Override
	public void eventEnsembleInfoMessage( final String title, final String msg )
	{
		showInfoMessage( "Ensemble Message", title, msg );
	}

	@Override
	public void eventEnsembleConnectedEvent( final DeviceIF deviceIF )
	{
		scheduleDeviceConnectionAction( deviceIF, DeviceModelManager.DeviceConnectionState.CONNECTED );
	}

	/**
	 * The model is told about the disconnect on a background task before the dialog opens, so
	 * listeners may see DISCONNECTED while the user is still deciding. The call blocks until the
	 * dialog closes and returns its result; an interrupted wait yields false.
	 */
	@Override
	public boolean eventEnsembleConnectError( final DeviceIF deviceIF, final String reason )
	{
		// inform model first
		scheduleDeviceConnectionAction( deviceIF, DeviceModelManager.DeviceConnectionState.DISCONNECTED );

		// then show UI to ask user for reconnect
		final AskConfirmationDialog dialog = AskConfirmationDialog.createMessageDialog( Messages.MSG_COMPONENT_ENSEMBLE_CONNECTION_LOST, m_context.getMainFrame() );
		dialog.setCaptionIcon( DeviceAccessUIDefines.s_warningIcon24);
		dialog.setCaptionMessage( NLS.bind("Lost Connection to {0}", deviceIF.getDevice().getName()) );
		// The text is built by plain concatenation around the device name and reason, so any
		// spacing or punctuation has to come from the message fragments.
		dialog.setMessage( Messages.MSG_COMPONENT_INTERNET_DOWN + deviceIF.getDevice().getName() + Messages.MSG_COMPONENT__UNREACHABLE + reason + Messages.MSG_COMPONENT__WOULD_YOU_LIKE_TO_TRY_AGAIN );
		dialog.setOKCaption( Messages.MSG_COMPONENT_RECONNECT );
		dialog.setCancelCaption( Messages.MSG_COMPONENT_DISCONNECT );
		dialog.showDialog();
		try
		{
			return dialog.waitUntilDisposeRequested();
		}
		catch ( InterruptedException e )
		{
			return false;
		}
	}

	/**
	 * The model is looked up inside the background task rather than at the call. If none exists,
	 * the exception is raised on that background task, not in the ensemble callback. Both
	 * connection states use the same task name.
	 */
	private void scheduleDeviceConnectionAction( final DeviceIF deviceIF, final DeviceModelManager.DeviceConnectionState connectionState )
	{
		m_context.getBackgroundTaskManager().executeTask( "process device disconnect", new Runnable()
		{
			@Override public void run()
			{
				DeviceModel deviceModel = retrieveDevice( deviceIF );
				if ( deviceModel == null )
				{
					throw new RuntimeException("Programming error: no device model found for " + deviceIF);
				}
				m_context.getDeviceManager().getDeviceEventSupport().fireDeviceConnectionStateUpdated( deviceModel, connectionState );
			}
		} );
	}

	@Override
	public void eventEnsembleNotConnected( final DeviceIF deviceIF )
	{
		showWarningMessage( "Connection Error", NLS.bind( "Can not connect to {0}.", deviceIF.getServerAddress()), "Ensemble server is currently disconnected, a reconnect is being attempted." );
	}

	@Override
	public void eventDeviceLockRevoked( final DeviceIF deviceIF, final String reason )
	{
		// The user sees the warning first, and sharing is stopped in this call. Tunnel termination
		// is only queued, so listeners may receive RELEASED before the tunnel is gone.
		DeviceModel device = retrieveDevice( deviceIF );
		showWarningMessage( "Device Revoked", NLS.bind( "{0} has been revoked.", device.getDeviceName() ), NLS.bind( "Device is no longer acquired. Ensemble server reported: \"{0}\".", reason ) );

		stopSharingDevice( device );

		m_context.getBackgroundTaskManager().executeTask( "terminate tunnels", new Runnable()
		{
			@Override
			public void run()
			{
				deviceIF.terminateTunnel( false );
			}
		} );
		m_context.getDeviceManager().getDeviceEventSupport().fireDeviceAcquisitionState( device, 0, DeviceLockState.AcquisitionState.RELEASED );
	}

	@Override
	public void eventDeviceRevokedFromQueue( final DeviceIF deviceIF, final String reason )
	{
		// Unlike a lock revocation, removal from the wait queue only warns and stops sharing; no
		// tunnel is closed and no acquisition state is fired.
		DeviceModel device = retrieveDevice( deviceIF );
		showWarningMessage( "Device Revoked", NLS.bind( "{0} is no longer waited for", device.getDeviceName() ), NLS.bind( "Device is no longer waited for. Ensemble server reported: \"{0}\".", reason ) );

		stopSharingDevice( device );
	}

	@Override
	public void eventDeviceRevokeAheadWarning( DeviceIF deviceIF, String title, String reason )
	{
		DeviceModel device = retrieveDevice( deviceIF );
		showWarningMessage( title, device.getDeviceName(), reason );
	}

	/**
	 * The dialog is non-modal, so the callback returns as soon as it is shown; a null details
	 * string leaves the dialog body unset.
	 */
	private void showInfoMessage( final String title, final String message, final String details )
	{
		final ViewMessageDialog dialog = ViewMessageDialog.createMessageDialog( title, m_context.getMainFrame() );
		dialog.setModal( false );
		dialog.setCaptionMessage( message );
		dialog.setCaptionIcon( CommonUIDefines.s_infoIcon24 );
		if ( details != null )
		{
			dialog.setMessage( details );
		}
		dialog.showDialog();
	}

	/**
	 * Behaves like showInfoMessage but uses the warning icon.
	 */
	private void showWarningMessage( final String title, final String message, final String details )
	{
		final ViewMessageDialog dialog = ViewMessageDialog.createMessageDialog( title, m_context.getMainFrame() );
		dialog.setModal( false );
		dialog.setCaptionMessage( message );
		dialog.setCaptionIcon( CommonUIDefines.s_warningIcon24 );
		if ( details != null )
		{
			dialog.setMessage( details );
		}
		dialog.showDialog();
	}

	/**
	 * Calls the stop-sharing action's handler directly with a synthetic event, and only for a
	 * device currently marked as shared.
	 */
	private void stopSharingDevice( final DeviceModel device )
	{
		if ( device.isShared() )
		{
			new StopSharingDevice( device, false, DeviceAccessContext.getDefaultContext() ).actionPerformed( new ActionEvent( this, 0, "stop_sharing" ) );
		}
	}

	/**
	 * Retrieves the device model associated with this ensemble device.
	 *
	 * @return  device model, or <code>null</code> if none
	 */
	private DeviceModel retrieveDevice( DeviceIF deviceIF )
	{
		return m_context.getDeviceManager().getDevice( deviceIF.getDevice() );
	}


}
