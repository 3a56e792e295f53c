// Stand-in for the studio program: the context the studio gives a plug-in (window, data, shared objects).
package com.mc.studio;

import com.mc.api.project.Project;
import com.mc.common.Log;
import com.mc.obmodel.DataAccess;
import com.mc.studio.features.manager.FeatureManager;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.PropertyTracker;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.QTPRecordingAdapter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the studio shares with a plug-in: its main frame and through it the cloud data, the
 * plug-in's shared objects (one per class), the errors it reports, the projects it has loaded,
 * and the events of controllers being loaded and unloaded.
 */
public class DAStudioContext extends Context
{
	/**
	 * Set when the studio shows one device at a time (the slim QTP studio): device tabs are then
	 * QTP device tabs and opening another device goes back to the selector.
	 */
	protected boolean showOneDeviceTab = false;

	private final Map<Class<?>, Object> m_objects = new ConcurrentHashMap<Class<?>, Object>();
	private final Map<String, ClassLoader> m_projectClassLoaders = new ConcurrentHashMap<String, ClassLoader>();
	private final Map<String, Project> m_projects = new ConcurrentHashMap<String, Project>();
	private final List<ControllerLoadListener> m_controllerLoadListeners = new CopyOnWriteArrayList<ControllerLoadListener>();
	private final DataManager m_dataManager;

	/**
	 * Told when a plug-in loads or unloads a controller.
	 */
	public interface ControllerLoadListener
	{
		void controllerLoaded(Controller controller);

		void controllerUnloaded(Controller controller);
	}

	public DAStudioContext(MainFrame mainFrame, PropertyTracker propertyTracker)
	{
		super(mainFrame, propertyTracker);
		m_dataManager = new DataManager(this);

		// The studio's recording flag follows this context's recording events.
		addQTPRecordEventListener(new QTPRecordingAdapter()
		{
			@Override
			public void recordingStarted()
			{
				QTPRecordingSupport.isQTPRecordingOn = true;
			}

			@Override
			public void recordingEnded()
			{
				QTPRecordingSupport.isQTPRecordingOn = false;
			}
		});
	}

	/**
	 * The process-wide default context, which the plug-in sets once.
	 *
	 * @throws RuntimeException when none is set yet
	 */
	public static DAStudioContext getDefaultContext()
	{
		return (DAStudioContext) Context.getDefaultContext();
	}

	public DataAccess getDataAccess()
	{
		return getMainFrame().getDataAccess();
	}

	public FeatureManager getFeatureManager()
	{
		return getMainFrame().getFeatureManager();
	}

	/**
	 * Runs changes to the cloud data as named operations.
	 */
	public DataManager getDataManager()
	{
		return m_dataManager;
	}

	/**
	 * Keeps one shared object per class, replacing any earlier one.
	 */
	public void putObject(Class<?> key, Object value)
	{
		m_objects.put(key, value);
	}

	/**
	 * The shared object kept for the class, or null.
	 */
	public Object getObject(Class<?> key)
	{
		return m_objects.get(key);
	}

	/**
	 * Logs the error and keeps it in the studio's error list (the status bar's error button). The
	 * cause may be null.
	 */
	public void reportException(String message, Throwable cause)
	{
		final MainFrame mainFrame = getMainFrame();
		if (mainFrame != null)
		{
			mainFrame.getErrorTracker().reportException(message, cause);
		}
		else
		{
			Log.error(message, cause);
		}
	}

	/**
	 * Whether device tabs are QTP device tabs: in the slim studio, or when the studio runs as the
	 * QTP add-in.
	 */
	public boolean createQTPDeviceTab()
	{
		return showOneDeviceTab || (getMainFrame() != null && getMainFrame().isQTP());
	}

	/**
	 * Whether one device is shown at a time.
	 */
	public boolean showOneDevicePanel()
	{
		return showOneDeviceTab;
	}

	/**
	 * The class loader kept for the project, or null when the project is not loaded yet.
	 */
	public ClassLoader getClassLoader(String projectName)
	{
		return m_projectClassLoaders.get(projectName);
	}

	/**
	 * Keeps the project's class loader so later runs reuse it. A null loader is not kept.
	 */
	public void saveProjectClassloader(String projectName, ClassLoader classLoader)
	{
		if (classLoader != null)
		{
			m_projectClassLoaders.put(projectName, classLoader);
		}
	}

	/**
	 * Keeps the initialised project for as long as the studio runs.
	 */
	public void saveProject(String projectName, Project project)
	{
		m_projects.put(projectName, project);
	}

	public void addControllerLoadListener(ControllerLoadListener listener)
	{
		m_controllerLoadListeners.add(listener);
	}

	protected void fireControllerLoaded(Controller controller)
	{
		for (ControllerLoadListener listener : m_controllerLoadListeners)
		{
			listener.controllerLoaded(controller);
		}
	}

	protected void fireControllerUnloaded(Controller controller)
	{
		for (ControllerLoadListener listener : m_controllerLoadListeners)
		{
			listener.controllerUnloaded(controller);
		}
	}
}
