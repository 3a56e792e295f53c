// Replacement of outside code: the script recording options of the session (how touches are recorded).
package com.mc.ui.framework.scripting_support;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The touch recording mode, and the listeners told when it changes.
 */
public class UIScriptRecordingOptions
{
	/** How touches on the device are turned into script steps. */
	public enum TouchRecordingMode
	{
		RECORD_EVERY_TOUCH,
		RECORD_EVERY_TOUCH_AUTOMATIC,
		RECORD_TOUCH_SEQUENCE,
		RECORD_TOUCH_SEQUENCE_AUTOMATIC,
		RECORD_WEB_MODE_AUTOMATIC,
		RECORD_WEB_MODE_EXPERT,
		RECORD_OBJECT_MODE
	}

	private final List<UIScriptRecordingModeEvent> m_listeners = new CopyOnWriteArrayList<UIScriptRecordingModeEvent>();
	private volatile TouchRecordingMode m_recordingMode = TouchRecordingMode.RECORD_EVERY_TOUCH_AUTOMATIC;

	public TouchRecordingMode getRecordingMode()
	{
		return m_recordingMode;
	}

	/** Sets the mode and tells the listeners when it changed. */
	public void setRecordingMode(TouchRecordingMode recordingMode)
	{
		if (recordingMode == null || recordingMode == m_recordingMode)
		{
			return;
		}
		m_recordingMode = recordingMode;
		for (UIScriptRecordingModeEvent listener : m_listeners)
		{
			listener.modeChanged(recordingMode);
		}
	}

	public void addRecordingModeChangeListener(UIScriptRecordingModeEvent listener)
	{
		m_listeners.add(listener);
	}

	public void removeContentChangeListener(UIScriptRecordingModeEvent listener)
	{
		m_listeners.remove(listener);
	}
}
