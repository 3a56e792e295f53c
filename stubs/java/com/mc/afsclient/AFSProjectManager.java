// Replacement of outside code: the test project store: projects are folders "<id>-<name>" in a workspace folder.
package com.mc.afsclient;

import com.mc.common.Log;
import com.mc.net.NetSession;
import com.mc.netobjects.AFSProjectPublishNotification;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the projects of the workspace folder and publishes them to its listeners as
 * "projectPublishRecieved" events, one per project, whose status is the share published so far
 * (100 with the last one). A workspace without projects gets the sample projects of the stand-in
 * account, whose files the resource /workspace/files.txt lists.
 */
public class AFSProjectManager
{
	public static final String PROJECT_PUBLISH_RECEIVED = "projectPublishRecieved";

	private final File m_workspaceFolder;
	private final PropertyChangeSupport m_listeners = new PropertyChangeSupport(this);

	/**
	 * The store is local, so the session and the user are not needed to reach it.
	 */
	public AFSProjectManager(NetSession session, String userName, String workspaceFolder)
	{
		m_workspaceFolder = new File(workspaceFolder);
		if (getProjects().isEmpty())
		{
			seedSampleProjects();
		}
	}

	private void seedSampleProjects()
	{
		try (InputStream index = AFSProjectManager.class.getResourceAsStream("/workspace/files.txt")) // No i18n
		{
			if (index == null)
			{
				return;
			}
			for (String path : new String(index.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) // No i18n
			{
				if (path.trim().isEmpty() || path.startsWith("#")) // No i18n
				{
					continue;
				}
				try (InputStream file = AFSProjectManager.class.getResourceAsStream("/workspace/" + path.trim())) // No i18n
				{
					File target = new File(m_workspaceFolder, path.trim());
					target.getParentFile().mkdirs();
					Files.copy(file, target.toPath());
				}
			}
		}
		catch (IOException | RuntimeException e)
		{
			Log.error("Unable to put the sample projects in the workspace " + m_workspaceFolder, e); // No i18n
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		m_listeners.addPropertyChangeListener(listener);
	}

	public File getWorkspaceFolder()
	{
		return m_workspaceFolder;
	}

	/** Publishes every project of the workspace to the listeners, now. */
	public void registerInterestInPublishEvents()
	{
		List<AFSProject> projects = getProjects();
		if (projects.isEmpty())
		{
			publish(0, "", 100);
		}
		for (int i = 0; i < projects.size(); i++)
		{
			publish(projects.get(i).getProjectID(), projects.get(i).getProjectName(), (i + 1) * 100 / projects.size());
		}
	}

	private void publish(int projectID, String projectName, int status)
	{
		AFSProjectPublishNotification notification = new AFSProjectPublishNotification();
		notification.setProjectID(projectID);
		notification.setProjectName(projectName);
		notification.setStatus(status);
		m_listeners.firePropertyChange(PROJECT_PUBLISH_RECEIVED, null, notification);
	}

	/** The projects of the workspace: its folders named "<id>-<name>", by id. */
	public List<AFSProject> getProjects()
	{
		List<AFSProject> projects = new ArrayList<AFSProject>();
		File[] folders = m_workspaceFolder.listFiles(File::isDirectory);
		if (folders == null)
		{
			return projects;
		}
		Arrays.sort(folders);
		for (File folder : folders)
		{
			int dash = folder.getName().indexOf('-');
			try
			{
				projects.add(new AFSProject(Integer.parseInt(folder.getName().substring(0, dash)), folder.getName().substring(dash + 1), folder));
			}
			catch (RuntimeException e)
			{
				// not a project folder
			}
		}
		return projects;
	}

	/** @return the project with the id, or null */
	public AFSProject getProject(int projectID)
	{
		for (AFSProject project : getProjects())
		{
			if (project.getProjectID() == projectID)
			{
				return project;
			}
		}
		return null;
	}
}
