// Replacement of outside code: shows a busy label and disables a component while an action runs.
package com.mc.ui.framework.utils;

import com.mc.ui.framework.actions.ActionExecutionListener;
import com.mc.ui.framework.components.labels.TinyBusyLabel;

import javax.swing.JComponent;

/**
 * While the action runs, the busy label (if any) spins and the component is disabled. When it is
 * done, the component is enabled again and the label stops; with hideLabelWhenDone the label is
 * also hidden.
 */
public class BusyActionStateListener implements ActionExecutionListener
{
	private final TinyBusyLabel m_busyLabel;
	private final JComponent m_component;
	private final boolean m_hideLabelWhenDone;

	public BusyActionStateListener(TinyBusyLabel busyLabel, JComponent component)
	{
		this(busyLabel, component, false);
	}

	public BusyActionStateListener(TinyBusyLabel busyLabel, JComponent component, boolean hideLabelWhenDone)
	{
		m_busyLabel = busyLabel;
		m_component = component;
		m_hideLabelWhenDone = hideLabelWhenDone;
	}

	@Override
	public void executionStarted()
	{
		if (m_busyLabel != null)
		{
			m_busyLabel.setVisible(true);
			m_busyLabel.setBusy(true);
		}
		if (m_component != null)
		{
			m_component.setEnabled(false);
		}
	}

	@Override
	public void executionCompleted()
	{
		done();
	}

	@Override
	public void executionFailed(Throwable th)
	{
		done();
	}

	private void done()
	{
		if (m_busyLabel != null)
		{
			m_busyLabel.setBusy(false);
			if (m_hideLabelWhenDone)
			{
				m_busyLabel.setVisible(false);
			}
		}
		if (m_component != null)
		{
			m_component.setEnabled(true);
		}
	}
}
