// Replacement of outside code: the account's application library, kept as folders of the workspace.
package com.mc.api.device;

import com.mc.api.util.NameUtils;
import com.mc.common.ApplicationType;
import com.mc.common.Log;
import com.mc.obmodel.DataAccess;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Properties;

/**
 * Each application is a folder "applications/&lt;ID&gt;" of the workspace, holding its files and an
 * "application.properties" file with its name, type, version and flags.
 */
public class DeviceApplicationManager
{
	public static final String DESCRIPTOR_FILE = "application.properties";

	private final DataAccess m_dataAccess;

	public DeviceApplicationManager(DataAccess dataAccess)
	{
		m_dataAccess = dataAccess;
	}

	/** The folder of the signed-in user's application library. */
	public static File getLibraryFolder(DataAccess dataAccess)
	{
		return NameUtils.getWorkspaceSubFolder(dataAccess, "applications");
	}

	/**
	 * Adds an application to the library, copying its files.
	 * @param description a note kept with the application; may be null
	 * @param errorOut gets the reason when it fails
	 * @return the new application's ID, or 0 when it failed
	 */
	public int addApplication(String name, ApplicationType type, Collection<File> files, String version, String description,
			boolean sign, boolean enable, StringBuilder errorOut) throws InterruptedException
	{
		if (name == null || name.trim().isEmpty() || files == null || files.isEmpty())
		{
			errorOut.append("An application needs a name and files");
			return 0;
		}
		final File library = getLibraryFolder(m_dataAccess);
		synchronized (DeviceApplicationManager.class)
		{
			int id = 1;
			final String[] existing = library.list();
			if (existing != null)
				for (String folder : existing)
					if (folder.matches("\\d+"))
						id = Math.max(id, Integer.parseInt(folder) + 1);
			final File folder = new File(library, String.valueOf(id));
			try
			{
				Files.createDirectories(folder.toPath());
				for (File file : files)
				{
					if (Thread.interrupted())
						throw new InterruptedException("Adding " + name + " was interrupted");
					Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				final Properties properties = new Properties();
				properties.setProperty("name", name.trim());
				properties.setProperty("type", type == null ? ApplicationType.UNKNOWN.name() : type.name());
				properties.setProperty("version", version == null ? "" : version);
				properties.setProperty("description", description == null ? "" : description);
				properties.setProperty("sign", String.valueOf(sign));
				properties.setProperty("enable", String.valueOf(enable));
				properties.setProperty("createdAt", String.valueOf(System.currentTimeMillis()));
				properties.setProperty("user", m_dataAccess != null && m_dataAccess.getMuser() != null ? String.valueOf(m_dataAccess.getMuser().getID()) : "");
				try (Writer writer = new FileWriter(new File(folder, DESCRIPTOR_FILE)))
				{
					properties.store(writer, "Application " + id);
				}
				return id;
			}
			catch (IOException e)
			{
				Log.error("Unable to add application " + name, e);
				errorOut.append(e.getMessage());
				deleteFolder(folder);
				return 0;
			}
		}
	}

	/** Removes an application (its folder) from the library. */
	public void removeApplication(int applicationID)
	{
		deleteFolder(new File(getLibraryFolder(m_dataAccess), String.valueOf(applicationID)));
	}

	/** @return the application's properties, or null when the library has no such application */
	public static Properties readApplication(File folder)
	{
		final File descriptor = new File(folder, DESCRIPTOR_FILE);
		if (!descriptor.isFile())
			return null;
		final Properties properties = new Properties();
		try (Reader reader = new FileReader(descriptor))
		{
			properties.load(reader);
			return properties;
		}
		catch (IOException e)
		{
			Log.error("Unable to read " + descriptor, e);
			return null;
		}
	}

	private static void deleteFolder(File folder)
	{
		final File[] files = folder.listFiles();
		if (files != null)
			for (File file : files)
				if (!file.delete())
					Log.error("Unable to delete " + file);
		folder.delete();
	}
}
