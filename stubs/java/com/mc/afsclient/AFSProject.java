// Replacement of outside code: a test project: a folder of the workspace named "<id>-<name>".
package com.mc.afsclient;

import com.mc.afsutils.AFSProjectParser;

import java.io.File;

public class AFSProject
{
	private final int m_projectID;
	private final String m_projectName;
	private final File m_folder;
	private AFSProjectParser m_projectParser;

	public AFSProject(int projectID, String projectName, File folder)
	{
		m_projectID = projectID;
		m_projectName = projectName;
		m_folder = folder;
	}

	public int getProjectID()
	{
		return m_projectID;
	}

	public String getProjectName()
	{
		return m_projectName;
	}

	/** @return the project's folder, or null when it is not on disk */
	public AFSDirectory getRootDirectory()
	{
		return m_folder.isDirectory() ? new AFSDirectory(m_folder) : null;
	}

	public File getFolder()
	{
		return m_folder;
	}

	/** @return the project's parser once the project is initialized, else null */
	public AFSProjectParser getProjectParser()
	{
		return m_projectParser;
	}

	public void setProjectParser(AFSProjectParser projectParser)
	{
		m_projectParser = projectParser;
	}
}
