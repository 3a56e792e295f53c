// Replacement of outside code: a Swing action whose work runs on a background thread.
package com.mc.ui.framework.actions;

import com.mc.common.Log;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Performing the action runs execute() through the context's background task manager. Execution
 * listeners are told on the Swing thread when it starts, completes or fails. While it runs and
 * isShowBusy() is true, the main frame shows the wait cursor.
 */
public abstract class BackgroundActionBase extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	/** The context the action runs in. */
	protected final transient Context m_context;
	/** Mirrors the action's enabled state. */
	protected boolean m_isEnabled = true;
	private final transient List<ActionExecutionListener> m_executionListeners = new CopyOnWriteArrayList<ActionExecutionListener>();

	protected BackgroundActionBase(String name, Context context)
	{
		this(name, null, context);
	}

	protected BackgroundActionBase(String name, Icon icon, Context context)
	{
		super(name, icon);
		m_context = context;
	}

	@Override
	public void setEnabled(boolean isEnabled)
	{
		m_isEnabled = isEnabled;
		super.setEnabled(isEnabled);
	}

	/** The work of the action; runs on a background thread. */
	protected abstract void execute(ActionEvent e) throws Exception;

	/** Whether the wait cursor shows while the action runs. */
	protected boolean isShowBusy()
	{
		return false;
	}

	public void addActionExecutionListener(ActionExecutionListener listener)
	{
		m_executionListeners.add(listener);
	}

	public void removeActionExecutionListener(ActionExecutionListener listener)
	{
		m_executionListeners.remove(listener);
	}

	@Override
	public void actionPerformed(final ActionEvent e)
	{
		Runnable work = new Runnable()
		{
			@Override
			public void run()
			{
				runNow(e);
			}
		};
		String name = String.valueOf(getValue(NAME));
		if (m_context != null)
		{
			m_context.getBackgroundTaskManager().executeTask(name, work);
		}
		else
		{
			Thread thread = new Thread(work, name);
			thread.setDaemon(true);
			thread.start();
		}
	}

	/** Performs the action as if the user chose it. */
	public void runInBackground()
	{
		actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(getValue(NAME))));
	}

	private void runNow(ActionEvent e)
	{
		final boolean showBusy = isShowBusy() && m_context != null;
		if (showBusy)
		{
			m_context.getCursorManager().setCursorDelayed(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), 200);
		}
		fire(null, false);
		try
		{
			execute(e);
			fire(null, true);
		}
		catch (Throwable t)
		{
			Log.error("Action failed: " + getValue(NAME), t); // No i18n
			fire(t, true);
		}
		finally
		{
			if (showBusy)
			{
				m_context.getCursorManager().resetCusor();
			}
		}
	}

	private void fire(final Throwable failure, final boolean isDone)
	{
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				for (ActionExecutionListener listener : m_executionListeners)
				{
					if (!isDone)
					{
						listener.executionStarted();
					}
					else if (failure == null)
					{
						listener.executionCompleted();
					}
					else
					{
						listener.executionFailed(failure);
					}
				}
			}
		});
	}
}
