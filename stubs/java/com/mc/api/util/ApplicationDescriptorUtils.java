// Replacement of outside code: reads the descriptors of the account's application library.
package com.mc.api.util;

import com.mc.api.device.DeviceApplicationManager;
import com.mc.common.device_bridge.BridgeErrorMessage;
import com.mc.common.device_bridge.BridgeException;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.netobjects.ApplicationFileDescriptor;
import com.mc.obmodel.DataAccess;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ApplicationDescriptorUtils
{
	/** The applications of the library and, by application ID, their files. */
	public static class ApplicationsDetails
	{
		private final Collection<ApplicationDescriptor> m_applications = new ArrayList<ApplicationDescriptor>();
		private final Map<Integer, List<ApplicationFileDescriptor>> m_applicationFiles = new HashMap<Integer, List<ApplicationFileDescriptor>>();

		public Collection<ApplicationDescriptor> getApplications()
		{
			return m_applications;
		}

		public Map<Integer, List<ApplicationFileDescriptor>> getApplicationFiles()
		{
			return m_applicationFiles;
		}
	}

	/**
	 * Reads every application of the library (see DeviceApplicationManager).
	 * @throws BridgeException when the library folder can't be read
	 */
	public static ApplicationsDetails fetchApplications(DataAccess dataAccess) throws BridgeException
	{
		final File[] folders = DeviceApplicationManager.getLibraryFolder(dataAccess).listFiles();
		if (folders == null)
			throw new BridgeException(BridgeErrorMessage.DAMS_CANT_FIND_APP_FOLDER);
		final ApplicationsDetails details = new ApplicationsDetails();
		for (File folder : folders)
		{
			final Properties properties = folder.getName().matches("\\d+") ? DeviceApplicationManager.readApplication(folder) : null;
			if (properties == null)
				continue;
			final ApplicationDescriptor descriptor = toDescriptor(Integer.parseInt(folder.getName()), properties);
			details.m_applications.add(descriptor);
			details.m_applicationFiles.put(descriptor.getApplicationID(), listFiles(folder, descriptor.getApplicationID()));
		}
		return details;
	}


	private static ApplicationDescriptor toDescriptor(int id, Properties properties)
	{
		final ApplicationDescriptor descriptor = new ApplicationDescriptor();
		descriptor.setApplicationID(id);
		descriptor.setApplicationName(properties.getProperty("name"));
		descriptor.setApplicationType(properties.getProperty("type"));
		descriptor.setApplicationVersion(properties.getProperty("version"));
		descriptor.setCreatedAt(Long.parseLong(properties.getProperty("createdAt", "0")));
		descriptor.setSign(Boolean.parseBoolean(properties.getProperty("sign")));
		descriptor.setEnable(Boolean.parseBoolean(properties.getProperty("enable")));
		return descriptor;
	}

	/** The file's name in the application's folder: its name and its extension. */
	public static String getFullFileName(ApplicationFileDescriptor file)
	{
		return file.getFileExtention().isEmpty() ? file.getFileName() : file.getFileName() + "." + file.getFileExtention();
	}

	/** The files of an application's folder, but its descriptor. */
	public static List<ApplicationFileDescriptor> listFiles(File folder, int applicationID)
	{
		final List<ApplicationFileDescriptor> files = new ArrayList<ApplicationFileDescriptor>();
		final File[] contents = folder.listFiles();
		if (contents == null)
			return files;
		int fileID = 1;
		for (File file : contents)
		{
			if (!file.isFile() || file.getName().equals(DeviceApplicationManager.DESCRIPTOR_FILE))
				continue;
			final ApplicationFileDescriptor descriptor = new ApplicationFileDescriptor();
			descriptor.setApplicationID(applicationID);
			descriptor.setAppFileID(fileID++);
			// the record holds the name without the extension, which it keeps apart
			final int dot = file.getName().lastIndexOf('.');
			descriptor.setFileName(dot < 0 ? file.getName() : file.getName().substring(0, dot));
			descriptor.setFileExtention(dot < 0 ? "" : file.getName().substring(dot + 1));
			descriptor.setFileSize(file.length());
			files.add(descriptor);
		}
		return files;
	}
}
