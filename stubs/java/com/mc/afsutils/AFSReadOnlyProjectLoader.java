// Replacement of outside code: loads a test project of the workspace for reading.
package com.mc.afsutils;

import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSProject;
import com.mc.afsclient.AFSProjectManager;

public class AFSReadOnlyProjectLoader
{
	private final AFSProjectManager m_projectManager;
	private final int m_projectID;
	private AFSProject m_rootProject;

	/**
	 * The workspace is the project manager's folder, so the workspace id and version are not
	 * needed to find the project.
	 */
	public AFSReadOnlyProjectLoader(AFSProjectManager projectManager, int projectID, String workspaceID, int version)
	{
		m_projectManager = projectManager;
		m_projectID = projectID;
	}

	/**
	 * @return true when the project is in the workspace; false when it is not
	 */
	public boolean loadProjectAndDependencies() throws AFSException
	{
		if (!m_projectManager.getWorkspaceFolder().isDirectory())
		{
			throw new AFSException("No workspace folder " + m_projectManager.getWorkspaceFolder());
		}
		m_rootProject = m_projectManager.getProject(m_projectID);
		return m_rootProject != null;
	}

	/** @return the loaded project, or null before a successful load */
	public AFSProject getRootProject()
	{
		return m_rootProject;
	}
}
