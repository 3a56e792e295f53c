// Replacement of outside code: the base panel of an editor of one object, telling listeners when it changes it.
package com.mc.ui.framework.components.editors;

import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.changes.ContentChangeListenersSupport;

import javax.swing.JPanel;

/**
 * A panel that edits one model object (m_model). Edits are announced with fireContentChanged to
 * the content change listeners. Read-only editors let nothing be changed.
 */
public class EditorBase<T> extends JPanel implements ComponentSupportsCleanup, ComponentSupportsReadOnly
{
	private static final long serialVersionUID = 1L;

	protected T m_model;

	private final ContentChangeListenersSupport<Object> m_listeners = new ContentChangeListenersSupport<Object>();
	private boolean m_isReadOnly = false;

	public EditorBase()
	{
		this(null);
	}

	public EditorBase(T model)
	{
		m_model = model;
	}

	public T getModel()
	{
		return m_model;
	}

	@SuppressWarnings("unchecked")
	public void addContentChangeListener(ContentChangeListener<? extends Object> listener)
	{
		m_listeners.addListener((ContentChangeListener<Object>) listener);
	}

	@SuppressWarnings("unchecked")
	public void removeContentChangeListener(ContentChangeListener<? extends Object> listener)
	{
		m_listeners.removeListener((ContentChangeListener<Object>) listener);
	}

	/** Tells the listeners the new content. */
	public void fireContentChanged(Object newContent)
	{
		m_listeners.fireContentChanged(newContent);
	}

	@Override
	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}

	@Override
	public void setReadOnly(boolean readOnly)
	{
		m_isReadOnly = readOnly;
	}

	@Override
	public void cleanup()
	{
		m_listeners.clear();
	}
}
