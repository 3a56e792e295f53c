package com.mc.device.access;

import com.mc.common.Log;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.PackageInstanceLoadComparator;
import com.mc.obmodel.PackageInstance;
import com.mc.obmodel.PackageInstanceDevice;

import java.util.Arrays;

/**
 * Pre-loads the device icons of recently used devices.
 */
public class RecentlyUsedDevicesLoader
{
	private static final int MAX_PRELOAD_PACKAGE_ICONS = 4;
	private static final int MAX_ICONS_PER_PACKAGE = 50;

	/** Provides background tasks */
	private final DeviceAccessContext m_context;
	/** Provides the device manager */
	private final DeviceModelManager m_deviceManager;

	/**
	 * Constructs an instance with the given parent context.
	 * @param context parent context, must be non-<code>null</code>
	 */
	public RecentlyUsedDevicesLoader( DeviceAccessContext context )
	{
		if ( context == null )
		{
			// A null context is rejected here rather than failing later in a background task.
			throw new IllegalArgumentException( "No context specified" );
		}

		m_context = context;
		m_deviceManager = m_context.getDeviceManager();
	}

	/**
	 * Start loading device descriptors, icons, etc. when most recently used devices are known
	 */
	public void startLoadingRecentlyUsedDevices()
	{
		 // The steps run in a background task in a fixed order: descriptors, a 3 second pause,
		 // icons, then device objects. An interrupt at any wait skips the rest.
		 m_context.getBackgroundTaskManager().executeTask( "load recently used",
			new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// wait until descriptors have loaded
						m_deviceManager.waitUntilDescriptorsAreLoaded();

						// sleep for 3 seconds for other stuff to preload
						Thread.sleep( 3 * 1000 );

						// load recently used device icons
						loadRecentlyUsedDeviceIcons();

						// load recently used devices
						loadRecentlyUsedDeviceObjects();
					}
					catch ( InterruptedException e )
					{
						// just quit and do nothing
						return;
					}

				}
			} );
	}

	/**
	 * Load the most recently used package device icons
	 */
	private void loadRecentlyUsedDeviceIcons()
	{
		// retrieve packages ...
		PackageInstance[] packages =
			(PackageInstance[])m_context.getDataAccess().getTrackingObjects( PackageInstance.class );

		// ... and sort them by last loaded date descending
		Arrays.sort( packages, new PackageInstanceLoadComparator( m_deviceManager ));

		// Only the first MAX_PRELOAD_PACKAGE_ICONS packages after sorting are used, or fewer if
		// fewer exist.
		for ( int i = 0; i < Math.min( packages.length, MAX_PRELOAD_PACKAGE_ICONS ); i++ )
		{
			PackageInstance packageInstance = packages[i];
			int iconsPreloaded = 0;
			for ( PackageInstanceDevice packageInstanceDevice : packageInstance.getPackageInstanceDevices() )
			{
				int deviceID = packageInstanceDevice.getDeviceID();
				DeviceModel device = m_deviceManager.getDeviceForID( deviceID );
				DeviceController controller = m_context.getDevice( device );
				if ( controller != null )
				{
					controller.startLoadingDeviceIcon( true );
				}
				else
				{
					Log.error( "No device controller found for device with ID \"" + deviceID + "\"" );
				}

				// The check comes after starting a load, so up to MAX_ICONS_PER_PACKAGE + 1 (51)
				// icons start per package. A device without a controller still counts.
				if ( iconsPreloaded >= MAX_ICONS_PER_PACKAGE )
				{
					break;
				}
				iconsPreloaded++;
			}
		}
	}

	/**
	 * Load the most recently used devices and their icons
	 */
	private void loadRecentlyUsedDeviceObjects()
	{
		for ( Integer usedMCD : m_deviceManager.getRecentlyUsedDeviceMCDs() )
		{
			DeviceModel device = m_deviceManager.getDevice( usedMCD.intValue() );
			// Devices without a loaded descriptor are skipped, not loaded here.
			if ( device != null && device.isDescriptorLoaded() )
			{
				m_deviceManager.loadDevice( device );
				DeviceController controller = m_context.getDevice( device );
				controller.startLoadingDeviceIcon( true );
			}
		}
	}
}
