/*
 * Holds help text read from a properties file, exposed through one shared instance that loads the
 * file on first use.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.resources;

import com.mc.common.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class QTPProperties extends Properties
{
	private static QTPProperties m_instance;

	public String getObjectListHeadingHelp()
	{
		return getProperty("objectListHeadingHelp");
	}

	public String getObjectEditorHelp()
	{
		return getProperty("objectEditorHeadingHelp");
	}

	public String recordingOptionsHeadingHelp()
	{
		return getProperty("recordingOptionsHeadingHelp");
	}

	public static QTPProperties getInstance()
	{
		// The file is read only on the first call; later calls return the same instance even if
		// loading failed.
		if (m_instance == null)
		{
			m_instance = new QTPProperties();
			m_instance.loadPropertiesFile();
		}

		return m_instance;
	}

	protected void loadPropertiesFile()
	{
		try
		{
			String s = System.getProperty("MC_HOME");
			if (s == null)
			{
				Log.info("MC_HOME not defined");
			}

			// Relative to MC_HOME when it is set, otherwise to the working directory.
			String filepath = "config\\qtp.Properties";
			if (s != null)
			{
				// With MC_HOME set to C:\mc, the file read is C:\mc\config\qtp.Properties.
				filepath = s + "\\" + filepath;
			}

			FileInputStream in = new FileInputStream(filepath);
			load(in);
			in.close();
		}
		catch (IOException e)
		{
			// A missing or unreadable file is only logged, so the getters then return null for
			// every key.
			Log.info("Unable to load QTP Properties file.");
		}

	}
}
