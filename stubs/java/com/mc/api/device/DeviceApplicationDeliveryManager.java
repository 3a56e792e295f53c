// Replacement of outside code: delivers applications of the library to devices (cable upload or SMS link).
package com.mc.api.device;

import com.mc.api.device.callback.DeviceApplicationDeliveryListener;
import com.mc.api.device.exception.ApplicationDeliveryException;
import com.mc.api.device.helper.OnDeviceApplicationInformation;
import com.mc.api.util.ApplicationDescriptorUtils;
import com.mc.common.ApplicationType;
import com.mc.common.device_bridge.BridgeErrorMessage;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.MyAppsURLHelper;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.netobjects.ApplicationFileDescriptor;
import com.mc.obmodel.DataAccess;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceApplicationDeliveryManager
{
	private final DataAccess m_dataAccess;
	private final List<DeviceApplicationDeliveryListener> m_listeners = new CopyOnWriteArrayList<DeviceApplicationDeliveryListener>();

	public DeviceApplicationDeliveryManager(DataAccess dataAccess)
	{
		m_dataAccess = dataAccess;
	}

	public void addListener(DeviceApplicationDeliveryListener listener)
	{
		m_listeners.add(listener);
	}

	public void removeListener(DeviceApplicationDeliveryListener listener)
	{
		m_listeners.remove(listener);
	}

	/** @return true when the application has files and is made for the device's platform */
	public boolean canUploadApplication(ApplicationDescriptor application, DeviceIF device, Collection<ApplicationFileDescriptor> files)
	{
		return files != null && !files.isEmpty() && device != null && fitsPlatform(application, device.getCloudDevice().getPlatform());
	}

	/** @return true for a Java ME application and a device with a phone number */
	public boolean canSMSApplication(ApplicationDescriptor application, DeviceIF device)
	{
		final ApplicationType type = ApplicationType.valueOfString(application.getApplicationType());
		return (type == ApplicationType.J2ME || type == ApplicationType.BLACKBERRY_J2ME) && device != null && device.getDevice() != null
				&& device.getDevice().getPhoneNumber() != null && !device.getDevice().getPhoneNumber().trim().isEmpty();
	}

	/** The platform words of each application type; a device platform naming one fits the type. */
	private static boolean fitsPlatform(ApplicationDescriptor application, String platform)
	{
		final ApplicationType type = ApplicationType.valueOfString(application.getApplicationType());
		if (type == ApplicationType.UNKNOWN)
			return false;
		if (platform == null || platform.trim().isEmpty())
			return true;
		final String name = platform.toLowerCase(Locale.ROOT);
		switch (type)
		{
			case ANDROID_APK:
				return name.contains("android");
			case IPHONE:
				return name.contains("ios") || name.contains("iphone") || name.contains("ipad");
			case BLACKBERRY_J2ME:
				return name.contains("blackberry");
			case J2ME:
				return name.contains("j2me") || name.contains("java") || name.contains("symbian") || name.contains("blackberry");
			case BREW:
			case BREWMP:
				return name.contains("brew");
			case WINPHONE7:
			case WINPHONE8:
				return name.contains("windows") || name.contains("winphone");
			default:
				return false;
		}
	}

	private File findFolder(ApplicationDescriptor application) throws ApplicationDeliveryException
	{
		final File folder = new File(DeviceApplicationManager.getLibraryFolder(m_dataAccess), String.valueOf(application.getApplicationID()));
		if (DeviceApplicationManager.readApplication(folder) == null)
		{
			for (DeviceApplicationDeliveryListener listener : m_listeners)
				listener.applicationUploadFailed(application, BridgeErrorMessage.DAMS_CANT_FIND_APP_FOLDER);
			throw new ApplicationDeliveryException(BridgeErrorMessage.DAMS_CANT_FIND_APP_FOLDER, "No application " + application.getApplicationID() + " in the library");
		}
		return folder;
	}

	/**
	 * Sends the application's files to the device and installs it there.
	 * @param progressListener told the percent of files sent; may be null
	 */
	public void uploadApplication(ApplicationDescriptor application, DeviceIF device, ProgressListener progressListener) throws ApplicationDeliveryException
	{
		final File folder = findFolder(application);
		final List<ApplicationFileDescriptor> files = ApplicationDescriptorUtils.listFiles(folder, application.getApplicationID());
		for (int i = 0; i < files.size(); i++)
		{
			device.getCloudDevice().file(ApplicationDescriptorUtils.getFullFileName(files.get(i)));
			if (progressListener != null)
				progressListener.notifyProgress(100 * (i + 1) / files.size());
		}
		device.getCloudDevice().installApplication(application.getApplicationName(), application.getApplicationVersion());
		for (DeviceApplicationDeliveryListener listener : m_listeners)
			listener.applicationUploaded(application);
	}

	/** Sends the device an SMS with the application's download link (that of its card), which the portal serves. */
	public void smsApplication(ApplicationDescriptor application, DeviceIF device) throws ApplicationDeliveryException
	{
		findFolder(application);
		device.getCloudDevice().sms(device.getDevice().getPhoneNumber(), "Download " + application.getApplicationName() + " " + application.getApplicationVersion()
				+ ": " + MyAppsURLHelper.buildMyAppsURL(device.getDeviceID(), application.getApplicationID(), m_dataAccess.getDataNetwork().getSessionID()));
	}

	/** The applications installed on the device. */
	public Collection<OnDeviceApplicationInformation> listAllApplications(DeviceIF device)
	{
		final Collection<OnDeviceApplicationInformation> applications = new ArrayList<OnDeviceApplicationInformation>();
		for (Map.Entry<String, String> application : device.getInstalledApplications().entrySet())
			applications.add(new OnDeviceApplicationInformation(application.getKey(), application.getValue()));
		return applications;
	}

	public void uninstallApplication(String applicationName, DeviceIF device)
	{
		device.getCloudDevice().removeApplication(applicationName);
	}

	public void removeAllApplications(DeviceIF device)
	{
		device.getCloudDevice().removeAllApplications();
		for (DeviceApplicationDeliveryListener listener : m_listeners)
			listener.allApplicationsRemoved();
	}
}
