// Replacement of outside code: rebuilds the editor panel of a container whenever the edited content changes.
package com.mc.ui.framework.changes;

import com.mc.ui.framework.BackgroundTaskManager;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

/**
 * On each content change the container gets a new editor panel made by createEditorPanel, on the
 * Swing thread.
 */
public abstract class EditContentChangeSupport<T> implements ContentChangeListener<T>
{
	private final Container m_container;
	private final BackgroundTaskManager m_taskManager;
	private volatile boolean m_isReadOnly = false;

	protected EditContentChangeSupport(Container container, BackgroundTaskManager taskManager)
	{
		m_container = container;
		m_taskManager = taskManager;
	}

	/** The editor of the content. */
	protected abstract Component createEditorPanel(T newContent, boolean isReadOnly);

	protected BackgroundTaskManager getTaskManager()
	{
		return m_taskManager;
	}

	public void setReadOnly(boolean isReadOnly)
	{
		m_isReadOnly = isReadOnly;
	}

	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}

	@Override
	public void contentChanged(final T newContent)
	{
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				Component editor = createEditorPanel(newContent, m_isReadOnly);
				m_container.removeAll();
				if (editor != null)
				{
					if (m_container.getLayout() instanceof BorderLayout)
					{
						m_container.add(editor, BorderLayout.CENTER);
					}
					else
					{
						m_container.add(editor);
					}
				}
				m_container.validate();
				m_container.repaint();
			}
		});
	}
}
