// Replacement of outside code: the device API's per-thread context (data store, device cloud, projects).
package com.mc.api.common;

import com.mc.api.device.Device;
import com.mc.api.project.ProjectClassLoader;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.obmodel.DataAccess;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Each thread that uses the device API has its own context, so API objects are never shared
 * between threads.
 */
public class GlobalContext
{
	private static final ThreadLocal<GlobalContext> s_context = new ThreadLocal<GlobalContext>();

	private final DataAccess m_dataAccess;
	private final EnsembleManager m_ensembleManager;
	private final Map<Integer, Device> m_devices = new HashMap<Integer, Device>();
	private final Map<String, ProjectClassLoader> m_projects = new HashMap<String, ProjectClassLoader>();

	private GlobalContext(DataAccess dataAccess, EnsembleManager ensembleManager)
	{
		m_dataAccess = dataAccess;
		m_ensembleManager = ensembleManager;
	}

	/** Sets up this thread's context; an existing one for the same data store and cloud is kept. */
	public static void initContext(DataAccess dataAccess, EnsembleManager ensembleManager)
	{
		initContext(dataAccess, ensembleManager, false);
	}

	/**
	 * @param renew true to start a fresh context even when this thread has one for the same
	 *        data store and cloud
	 */
	public static void initContext(DataAccess dataAccess, EnsembleManager ensembleManager, boolean renew)
	{
		if (dataAccess == null || ensembleManager == null)
			throw new IllegalArgumentException("No data access or ensemble manager specified");
		final GlobalContext current = s_context.get();
		if (!renew && current != null && current.m_dataAccess == dataAccess && current.m_ensembleManager == ensembleManager)
			return;
		s_context.set(new GlobalContext(dataAccess, ensembleManager));
	}

	/** @throws IllegalStateException when initContext was not called on this thread */
	public static GlobalContext getGlobalContext()
	{
		final GlobalContext context = s_context.get();
		if (context == null)
			throw new IllegalStateException("The device API is not initialized on thread " + Thread.currentThread().getName());
		return context;
	}

	/** @return true when this thread has a context */
	public static boolean hasGlobalContext()
	{
		return s_context.get() != null;
	}

	public DataAccess getDataAccess()
	{
		return m_dataAccess;
	}

	public EnsembleManager getEnsembleManager()
	{
		return m_ensembleManager;
	}

	/** The devices this context made, by MCD. */
	public Map<Integer, Device> getDevices()
	{
		return m_devices;
	}

	/** Forgets the devices and projects this context made. */
	public void flush()
	{
		m_devices.clear();
		m_projects.clear();
	}

	/**
	 * Opens a project of the workspace: its compiled classes are in the project folder's "bin"
	 * (or "classes") folder.
	 * @return the project's class loader, or null when the workspace has no such compiled project
	 */
	public ProjectClassLoader initProject(String projectName)
	{
		ProjectClassLoader loader = m_projects.get(projectName);
		if (loader != null)
			return loader;
		final File projectFolder = NameUtils.getProjectFolder(m_dataAccess, projectName);
		for (String name : new String[] { "bin", "classes" })
		{
			final File classes = new File(projectFolder, name);
			if (classes.isDirectory())
			{
				loader = new ProjectClassLoader(classes, Thread.currentThread().getContextClassLoader());
				m_projects.put(projectName, loader);
				return loader;
			}
		}
		Log.debug2("GlobalContext", "No compiled project " + projectName + " in " + projectFolder);
		return null;
	}
}
