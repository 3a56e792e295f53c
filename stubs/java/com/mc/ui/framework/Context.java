// Replacement of outside code: the UI framework's application context (default context, background tasks, UI state, QTP recording and selection events).
package com.mc.ui.framework;

import com.mc.common.Log;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.QTPRecordingListener;
import com.mc.ui.framework.controllers.QTPRunListener;
import com.mc.ui.framework.controllers.SelectionListener;
import com.mc.ui.framework.controllers.ShowDeviceListener;
import com.mc.ui.framework.scripting_support.UIScriptRecordingOptions;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

/**
 * The context of one program session: the main frame, the background task manager, the UI state
 * tracker and the listeners of QTP recording, run, selection and show-device events. One context
 * is the process-wide default.
 */
public class Context
{
	private static volatile Context s_defaultContext = null;

	private final MainFrame m_mainFrame;
	private final PropertyTracker m_propertyTracker;
	private final BackgroundTaskManager m_backgroundTaskManager = new BackgroundTaskManager();
	private final UIStateTracker m_ownStateTracker = new UIStateTracker("ui_state"); // No i18n
	private final UIScriptRecordingOptions m_scriptRecordingOptions = new UIScriptRecordingOptions();
	private CursorManager m_cursorManager;

	private final List<QTPRecordingListener> m_recordListeners = new CopyOnWriteArrayList<QTPRecordingListener>();
	private final List<QTPRunListener> m_runListeners = new CopyOnWriteArrayList<QTPRunListener>();
	private final List<SelectionListener> m_selectionListeners = new CopyOnWriteArrayList<SelectionListener>();
	private final List<ShowDeviceListener> m_showDeviceListeners = new CopyOnWriteArrayList<ShowDeviceListener>();

	private volatile boolean m_isQTPRecordingOn = false;
	private volatile boolean m_isQTPDebugMode = false;

	public Context(MainFrame mainFrame, PropertyTracker propertyTracker)
	{
		m_mainFrame = mainFrame;
		m_propertyTracker = propertyTracker != null ? propertyTracker : new PropertyTracker("context"); // No i18n
	}

	public static Context getDefaultContext()
	{
		if (s_defaultContext == null)
		{
			throw new RuntimeException("Programming error: default context was not set");
		}
		return s_defaultContext;
	}

	public static void setDefaultContext(Context context)
	{
		s_defaultContext = context;
	}

	public MainFrame getMainFrame()
	{
		return m_mainFrame;
	}

	public PropertyTracker getPropertyTracker()
	{
		return m_propertyTracker;
	}

	public BackgroundTaskManager getBackgroundTaskManager()
	{
		return m_backgroundTaskManager;
	}

	/** The main frame's tracker, so every part of the program shares one UI state. */
	public UIStateTracker getUIStateTracker()
	{
		UIStateTracker tracker = m_mainFrame != null ? m_mainFrame.getUIStateTracker() : null;
		return tracker != null ? tracker : m_ownStateTracker;
	}

	public synchronized CursorManager getCursorManager()
	{
		if (m_cursorManager == null)
		{
			m_cursorManager = new CursorManager(m_mainFrame);
		}
		return m_cursorManager;
	}

	/** Records an error of the program (the studio shows it to the user). */
	public void reportException(String message, Throwable cause)
	{
		Log.error(message, cause);
	}

	public UIScriptRecordingOptions getScriptRecordingOptions()
	{
		return m_scriptRecordingOptions;
	}

	// QTP recording

	public void addQTPRecordEventListener(QTPRecordingListener listener)
	{
		m_recordListeners.add(listener);
	}

	public void removeQTPRecordEventListener(QTPRecordingListener listener)
	{
		m_recordListeners.remove(listener);
	}

	public boolean isQTPRecordingOn()
	{
		return m_isQTPRecordingOn;
	}

	/** Turns QTP recording on or off and tells the recording listeners when it changes. */
	public void setQTPRecordingOn(boolean isOn)
	{
		if (m_isQTPRecordingOn == isOn)
		{
			return;
		}
		m_isQTPRecordingOn = isOn;
		for (QTPRecordingListener listener : m_recordListeners)
		{
			try
			{
				if (isOn)
				{
					listener.recordingStarted();
				}
				else
				{
					listener.recordingEnded();
				}
			}
			catch (RuntimeException e)
			{
				Log.error(e);
			}
		}
	}

	public boolean isQTPDebugMode()
	{
		return m_isQTPDebugMode;
	}

	public void setQTPDebugMode(boolean isDebugMode)
	{
		m_isQTPDebugMode = isDebugMode;
	}

	public void qtpCommandSelected(String command)
	{
		for (QTPRecordingListener listener : m_recordListeners)
		{
			listener.commandSelected(command);
		}
	}

	public void showQTPEditPanel(JPanel panel)
	{
		for (QTPRecordingListener listener : m_recordListeners)
		{
			listener.showQTPEditPanel(panel);
		}
	}

	public void showDeviceSelectorPanel()
	{
		for (QTPRecordingListener listener : m_recordListeners)
		{
			listener.showSelectorPanel();
		}
	}

	public void hideDeviceSelectorPanel()
	{
		for (QTPRecordingListener listener : m_recordListeners)
		{
			listener.hideSelectorPanel();
		}
	}

	public void fireDeviceChangeButtonPressed()
	{
		for (QTPRecordingListener listener : m_recordListeners)
		{
			listener.changeDevice();
		}
	}

	/** Tells the recording listeners that the session ends. */
	public void fireQTPShutdown()
	{
		for (QTPRecordingListener listener : m_recordListeners)
		{
			listener.shutdown();
		}
	}

	// QTP run

	public void addQTPRunEventListener(QTPRunListener listener)
	{
		m_runListeners.add(listener);
	}

	public void fireQTPRunStartedEvent()
	{
		for (QTPRunListener listener : m_runListeners)
		{
			listener.runStarted();
		}
	}

	public void fireQTPRunStoppedEvent()
	{
		for (QTPRunListener listener : m_runListeners)
		{
			listener.runStopped();
		}
	}

	// Selection

	public void addSelectionListener(SelectionListener listener)
	{
		m_selectionListeners.add(listener);
	}

	public void removeSelectionListener(SelectionListener listener)
	{
		m_selectionListeners.remove(listener);
	}

	public void fireControllerSelected(Object parent, Controller controller)
	{
		for (SelectionListener listener : m_selectionListeners)
		{
			listener.controllerSelected(parent, controller);
		}
	}

	public void fireControllerUnSelected(Object parent, Controller controller)
	{
		for (SelectionListener listener : m_selectionListeners)
		{
			listener.controllerUnSelected(parent, controller);
		}
	}

	public void fireControllersSelected(Object parent, List<? extends Controller> controllers)
	{
		for (SelectionListener listener : m_selectionListeners)
		{
			listener.controllersSelected(parent, Collections.unmodifiableList(controllers));
		}
	}

	// Show device

	public void addShowDeviceEventListener(ShowDeviceListener listener)
	{
		m_showDeviceListeners.add(listener);
	}

	public void fireShowDeviceEvent(int deviceID, int packageInstanceID)
	{
		for (ShowDeviceListener listener : m_showDeviceListeners)
		{
			listener.showDeviceTab(deviceID, packageInstanceID);
		}
	}
}
