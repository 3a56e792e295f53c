/*
 * Listens on the data network for reservation messages and, for each one naming a known device,
 * queues a task on a single-thread scheduled executor so that reservation prompts run one after
 * another. A task loads the device if needed and skips devices that are already locked or were
 * prompted within the last 15 minutes. That 15-minute history is shared by all tasks of one
 * listener. Otherwise the task asks the user whether to acquire the device. If the customer's
 * account caps acquired devices and the cap is reached, a second dialog offers to unlock the
 * currently locked devices first. The lock itself is attempted on a separate thread that retries
 * once a second for up to 600 rounds, and nothing is registered until initialize is called.
 */
package com.mc.device.access;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DevicePackageUtils;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.netobjects.LockDeviceResponse;
import com.mc.netobjects.ReservationData;
import com.mc.netobjects.ReservationMsg;
import com.mc.obmodel.AccountType;
import com.mc.obmodel.Muser;
import com.mc.obmodel.MuserUsage;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Handles device reservation related tasks.
 */
public class DeviceReservationsSupport
{
	/** Parent context */
	private final DeviceAccessContext m_context;
	/**
	 * Runs incoming reservation notifications one at a time in a single named thread.
	 */
	private final ScheduledExecutorService reservationNotifications = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory()
			{
				// Names each worker thread so reservation work can be told apart from other
				// threads; the executor keeps a single worker, so queued prompts run strictly one
				// after another.
				@Override
				public Thread newThread( final Runnable r )
				{
					final Thread t = new Thread( r );
					t.setName( "ReservationNotificationTask" );
					return t;
				}
			} );

	/**
	 * Constructs an instance with the given parent context.
	 * 
	 * @param context
	 *            parent context, must be non-<code>null</code>
	 */
	DeviceReservationsSupport( DeviceAccessContext context )
	{
		m_context = context;

	}

	/**
	 * Remembers, per device id, when the user was last prompted, so the same device is not offered
	 * again within REMINDER_INTERVAL. Once the map holds more than REMINDER_COUNT entries, push
	 * first drops the entry with the smallest timestamp: with 11 entries, pushing a new id removes
	 * the oldest and inserts, leaving 11.
	 */
	private static class RecentReminders
	{
		// 15 minutes
		private static long REMINDER_INTERVAL = 1000 * 60 * 15;
		private static int REMINDER_COUNT = 10;
		private Map<Integer, Long> reminders = new ConcurrentHashMap<Integer, Long>();

		public void push( final Integer mcd )
		{

			if ( reminders.size() > REMINDER_COUNT )
			{
				// scan the popular list and remove the oldest
				long oldest = Long.MAX_VALUE;
				int oldestKey = 0;

				for ( final int key : reminders.keySet() )
				{
					if ( oldest > reminders.get( key ) )
					{
						oldest = reminders.get( key );
						oldestKey = key;
					}
				}
				reminders.remove( oldestKey );
			}

			// Pushing an id that is already present overwrites its timestamp and restarts its
			// 15-minute window.
			reminders.put( mcd, System.currentTimeMillis() );
		}

		public boolean contains( final Integer mcd )
		{
			final Long time = reminders.get( mcd );
			// An entry counts only while it is younger than the interval: pushed at minute 0,
			// contains is true at minute 10 and false at minute 16. Expired entries are not
			// removed here; they stay until evicted or overwritten.
			return ( time != null && time > System.currentTimeMillis() - REMINDER_INTERVAL );
		}

	}

	/**
	 * Initialize the reservations support.
	 */
	public void initialize()
	{
		// We need to wire up to the NetMessages

		m_context.getDataAccess().getDataNetwork().addMessageListener(
				new INetMessageEvent()
				{

					// Created once per listener, so every task submitted by this listener reads
					// and updates the same history; each call to initialize registers another
					// listener with its own history.
					private final RecentReminders deviceReservationReminders = new RecentReminders();

					@Override
					public void netMessageCompleteEvent( final NetSession netSession,
							final NetMessage newMessage )
					{
						// A null result from factory ends handling, as does a message that carries
						// no reservation data.
						final ReservationMsg reservationsData = ReservationMsg.factory( newMessage );
						if ( reservationsData == null ) { return; }

						if ( reservationsData.getReservationData() != null )
						{
							final ReservationData reservation = reservationsData.getReservationData();

							// The user id is captured when the message arrives; DeviceLock later
							// compares the device owner against it to decide whether the lock is
							// already held.
							final int userId = StaticCustomerModel.getMuserID();
							final DeviceModel deviceModel = m_context.getDeviceManager().getDevice(
									reservation.getMCD() );

							if ( deviceModel != null )
							{
								final Runnable runnable = new ReservationDialogTask( reservation,
										deviceModel, userId, deviceReservationReminders );
								// Submitting rather than handling inline keeps this network
								// callback from blocking on the dialogs the task opens.
								reservationNotifications.submit( runnable );
							}
							else
							{
								Log.error( getClass(),
										"Reservation for unknown device, reservation=" + reservation );
							}
						}
					}
				} );
	
	}

	/**
	 * Shows the acquire prompt for one reservation and, when accepted, starts a DeviceLock. It
	 * blocks its worker thread while dialogs are open, which holds back later reservation tasks
	 * until the user answers.
	 */
	private final class ReservationDialogTask implements Runnable
	{
		private final ReservationData reservation;
		private final DeviceModel deviceModel;

		private final int userId;

		private final RecentReminders deviceReservationReminders;

		private ReservationDialogTask( ReservationData reservation, DeviceModel deviceModel,
				int userId, RecentReminders deviceReservationReminders )
		{
			this.reservation = reservation;
			this.deviceModel = deviceModel;
			this.userId = userId;

			this.deviceReservationReminders = deviceReservationReminders;
		}

		@Override
		public void run()
		{
			// A device that is not loaded is loaded first; if loading throws, the task logs and
			// ends without prompting.
			if ( !deviceModel.isLoaded() )
			{
				// we have to load the device !!
				try
				{
					m_context.getDeviceManager().loadDevice( deviceModel );
				}
				catch ( Exception e )
				{
					Log.error( getClass(), "Reservation for unknown device, reservation="
							+ reservation );
					return;
				}
			}

			boolean showRevokeWarning = false;

			final int totalAllowedDeviceLocks = totalAllowedDeviceLockCount();
			DeviceIF[] alreadyLockedDevices = null;

			// A cap of zero or below, including the -1 returned when the account type is missing,
			// means no limit, so no revoke warning is prepared. With a cap of 1 and one device
			// already locked, 1 >= 1 sets the warning.
			if ( totalAllowedDeviceLocks > 0 )
			{
				alreadyLockedDevices = alreadyLockedDevices();
				if ( alreadyLockedDevices.length >= totalAllowedDeviceLocks )
				{
					showRevokeWarning = true;
				}
			}

			if ( !deviceModel.isLocked() )
			{
				// The reminder is recorded before the dialog opens, so even a declined prompt
				// suppresses further prompts for this device for 15 minutes.
				if ( !deviceReservationReminders.contains( reservation.getMCD() ) )
				{
					deviceReservationReminders.push( reservation.getMCD() );

					final AskConfirmationDialog dialog = new AskConfirmationDialog(
							Messages.MSG_COMPONENT_ACQUIRE_DEVICE_2,
							m_context.getMainFrame() );

					dialog.setMessage( Messages.bind(
							Messages.MSG_COMPONENT_YOU_HAVE_SOME_DEVICES_RESERVED_WHAT_WOULD_YOU_LIKE_TO_DO,
							deviceModel.getDeviceName() ) );
					dialog.setOKCaption( "Acquire" );
					dialog.setCancelCaption( "Not Now" );
					dialog.showDialog();

					boolean shouldAcquire = false;
					try
					{
						// Blocks until the dialog is disposed; a true result leads to acquisition.
						// An interrupted wait abandons the reservation without locking.
						shouldAcquire = dialog.waitUntilDisposeRequested();
					}
					catch ( final InterruptedException e )
					{
						Log.error( "Wait for user's response interrupted", e );
						return;
					}

					if ( shouldAcquire )
					{
						boolean lockDevice = false;

						if ( !showRevokeWarning )
						{
							lockDevice = true;
						}
						else
						{
							// ask user if he wants to lock device
							// warning that if user locks new device,
							// then already locked device is unlocked
							final String[] options =
							{ Messages.MSG_COMPONENT_LOCK_DEVICE, Messages.MSG_COMPONENT_CANCEL_67 };

							int revokeSelectedOption = JOptionPane
									.showOptionDialog(
											m_context.getMainFrame(),
											"You already have a device acquired. Acquiring the device will unlock the currently acquired device.",
											Messages.MSG_COMPONENT_ACQUIRE_DEVICE_2,
											JOptionPane.YES_NO_OPTION,
											JOptionPane.WARNING_MESSAGE,
											new ImageIcon( UIDefines.IMG_DEVICE ), options, Messages.MSG_COMPONENT_LOCK );
							// showOptionDialog returns the index of the chosen option, so
							// YES_OPTION (0) matches the first entry, the lock option. Picking
							// cancel or closing the window leaves lockDevice false.
							if ( JOptionPane.YES_OPTION == revokeSelectedOption )
							{
								if ( alreadyLockedDevices != null )
								{
									for ( final DeviceIF deviceIF : alreadyLockedDevices )
									{
										// The list was taken before the dialogs opened, so the
										// devices unlocked are the ones that were locked at that
										// moment.
										deviceIF.unlockDevice( true, false, false, false, false );
									}
								}
								lockDevice = true;
							}

						}

						if ( lockDevice )
						{
							// Usage and billing ids stay 0 when there is no user or no user usage
							// found for the reservation's package; DeviceLock passes them on
							// unchanged.
							int customerUsageId = 0;
							final int packageID = reservation.getPackageInstanceID();
							int userBillingCodeId = 0;
							int userUsageId = 0;

							final Muser muser = m_context.getDataAccess().getMuser();
							if ( muser != null )
							{
								userBillingCodeId = muser.getLastCustomerBillingCodeWID();
							}
							final MuserUsage userUsage = DevicePackageUtils.findUserUsage(
									packageID, m_context.getDataAccess() );
							if ( userUsage != null )
							{
								userUsageId = userUsage.getID();
								customerUsageId = userUsage.getCustomerUsageID();
							}

							new DeviceLock( deviceModel, userId, userUsageId, customerUsageId,
									packageID, userBillingCodeId );
						}
					}
				}
				else
				{
					Log.debug1(
							getClass(),
							"ReservationDialogTask",
							"Reservation [" + reservation + "] was not accepted before" );
				}
			}
		}

		/**
		 * Reads the acquisition cap from the default context's customer account type and returns
		 * -1 when the account type is null.
		 */
		private int totalAllowedDeviceLockCount()
		{
			int restrictAcquiredDeviceCount = -1;
			final AccountType customerAccountType = DeviceAccessContext.getDefaultContext()
					.getDataAccess().getCustomer().getAccountType();
			if ( customerAccountType != null )
			{
				restrictAcquiredDeviceCount = customerAccountType.getRestrictAcquireDeviceCount();
			}

			return restrictAcquiredDeviceCount;
		}

		/**
		 * Collects the device interfaces of all device models currently reporting themselves
		 * locked, giving an empty array when none are.
		 */
		private DeviceIF[] alreadyLockedDevices()
		{
			final ArrayList<DeviceIF> lockedDeviceList = new ArrayList<DeviceIF>();

			for ( final DeviceModel dm : DeviceAccessContext.getDefaultContext().getDeviceManager()
					.getAllDevices() )
			{
				if ( dm.isLocked() )
				{
					lockedDeviceList.add( dm.getDeviceIF() );
				}
			}

			return lockedDeviceList.toArray( new DeviceIF[0] );
		}
	}

	/**
	 * Starts itself from the constructor, so creating an instance is enough to begin the
	 * acquisition attempt in the background.
	 */
	private static class DeviceLock extends Thread
	{
		private DeviceModel m_deviceModel;
		private int m_userId;
		private int m_userUsageId;
		private int m_customerUsageId;
		private int m_customerPackageInstanceId;
		private int m_userBillingCodeId;

		public DeviceLock( DeviceModel deviceModel, int userId, int userUsageId,
				int customerUsageId, int customerPackageInstanceId, int userBillingCodeId )
		{
			super( "Device Lock Thread" );

			m_deviceModel = deviceModel;
			m_userId = userId;
			m_userUsageId = userUsageId;
			m_customerUsageId = customerUsageId;
			m_customerPackageInstanceId = customerPackageInstanceId;
			m_userBillingCodeId = userBillingCodeId;
			start();
		}

		@Override
		public void run()
		{
			// Up to 600 rounds spaced by about one second give roughly ten minutes of retries. A
			// round ends the thread early when the device already belongs to m_userId or a lock
			// request reports success.
			final DeviceIF deviceIF = m_deviceModel.getDeviceIF();

			// lock the device for 10 minutes, waiting 1 second between tries
			for ( int i = 0; i < 600; i++ )
			{
				// check to see if this user has lock - then quit
				if ( deviceIF.getDeviceOwnerUserID() == m_userId ) { return; }

				// A null response counts as a failed attempt and is retried after the pause.
				final LockDeviceResponse response = deviceIF.lockDevice( true, false, false,
						m_userUsageId, m_customerUsageId, m_customerPackageInstanceId, "",
						m_userBillingCodeId, true,
						Messages.MSG_COMPONENT_A_USER_WITH_AN_ACTIVE_RESERVATION_HAS_ACQUIRED_THE_DEVICE, 0 );

				// if we were were successful - then quit
				if ( response != null && response.getSuccess() ) { return; }

				try
				{
					Thread.sleep( 1000 ); // sleep for 1 second
				}
				catch ( final InterruptedException e )
				{
					// ignore exception
				}
			}
		}
	}
}
