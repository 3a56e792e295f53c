// Replacement of outside code: the program settings, read from a properties file.
package com.mc.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * Settings. Defaults come from {@code /mc-config.properties} on the class path; the user's changes
 * ({@link #put}) are kept in {@code user.properties} in the install directory and written by
 * {@link #save()}. The install directory is the system property {@code mc.installDir}, else the
 * setting {@code install.dir}, else {@code ~/.mc-device-access}.
 */
public final class Config
{
	private static final String s_DEFAULTS_RESOURCE = "/mc-config.properties"; // No i18n
	private static final String s_USER_FILE = "user.properties"; // No i18n

	private static final Properties s_defaults = new Properties();
	private static final Properties s_user = new Properties();
	private static String s_installDir;

	static
	{
		try (InputStream in = Config.class.getResourceAsStream(s_DEFAULTS_RESOURCE))
		{
			if (in != null)
			{
				s_defaults.load(in);
			}
		}
		catch (IOException e)
		{
			System.err.println("Config: cannot read " + s_DEFAULTS_RESOURCE + ": " + e);
		}
		String dir = System.getProperty("mc.installDir");
		if (dir == null || dir.isEmpty())
		{
			dir = s_defaults.getProperty("install.dir", "");
		}
		if (dir.isEmpty())
		{
			dir = System.getProperty("user.home") + File.separator + ".mc-device-access";
		}
		s_installDir = dir;
		File userFile = new File(s_installDir, s_USER_FILE);
		if (userFile.isFile())
		{
			try (InputStream in = new FileInputStream(userFile))
			{
				s_user.load(in);
			}
			catch (IOException e)
			{
				System.err.println("Config: cannot read " + userFile + ": " + e);
			}
		}
	}

	private Config()
	{
	}

	/** @return the value of the setting, or null when it is not set. */
	public static synchronized String get(String key)
	{
		String value = s_user.getProperty(key);
		return value != null ? value : s_defaults.getProperty(key);
	}

	public static String get(String key, String defaultValue)
	{
		String value = get(key);
		return value != null ? value : defaultValue;
	}

	public static boolean get(String key, boolean defaultValue)
	{
		String value = get(key);
		return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
	}

	public static int get(String key, int defaultValue)
	{
		String value = get(key);
		if (value == null)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	public static synchronized void put(String key, String value)
	{
		if (value == null)
		{
			s_user.remove(key);
		}
		else
		{
			s_user.setProperty(key, value);
		}
	}

	public static void put(String key, boolean value)
	{
		put(key, Boolean.toString(value));
	}

	/** Writes the user's settings to the install directory. */
	public static synchronized void save()
	{
		File dir = new File(s_installDir);
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			Log.error("Config: cannot create " + dir);
			return;
		}
		try (OutputStream out = new FileOutputStream(new File(dir, s_USER_FILE)))
		{
			s_user.store(out, "Device access user settings"); // No i18n
		}
		catch (IOException e)
		{
			Log.error("Config: cannot save settings", e);
		}
	}

	/** @return the folder where the program keeps its files. */
	public static String getInstallDir()
	{
		return s_installDir;
	}

	/**
	 * @param path a path relative to the class path root, e.g. "images/Save16.png"
	 * @return the resource's URL; when there is no such resource, a file URL under the install
	 *         directory (which then loads as nothing)
	 */
	public static URL getFullUrl(String path)
	{
		String relative = path.startsWith("/") ? path.substring(1) : path;
		URL url = Config.class.getClassLoader().getResource(relative);
		if (url != null)
		{
			return url;
		}
		try
		{
			return new File(s_installDir, relative).toURI().toURL();
		}
		catch (MalformedURLException e)
		{
			Log.error("Config: bad path " + path, e);
			return null;
		}
	}
}
