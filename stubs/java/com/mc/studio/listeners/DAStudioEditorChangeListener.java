// Stand-in for the studio program: hears when an editor is shown or hidden, to swap its menus.
package com.mc.studio.listeners;

import com.mc.studio.views.menubar.TopMenuSection;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * An editor fires {@link EditorActivatedEvent} when it is shown and {@link EditorDeactivatedEvent}
 * when it is hidden; the main frame puts up or takes down the editor's menus.
 */
public interface DAStudioEditorChangeListener
{
	void editorActivated(EditorActivatedEvent event);

	void editorDeactivated(EditorDeactivatedEvent event);

	/**
	 * What an editor hands the studio: its ID and name, its top menus, its own actions and an
	 * optional tool bar. Null lists read as empty.
	 */
	abstract class EditorChangeEvent extends EventObject
	{
		private static final long serialVersionUID = 1L;

		private final String m_editorID;
		private final String m_editorName;
		private final String m_description;
		private final List<? extends TopMenuSection> m_menus;
		private final List<? extends Action> m_actions;
		private final JComponent m_toolBar;

		protected EditorChangeEvent(Object source, String editorID, String editorName, String description,
				List<? extends TopMenuSection> menus, List<? extends Action> actions, JComponent toolBar)
		{
			super(source);
			m_editorID = editorID;
			m_editorName = editorName;
			m_description = description;
			m_menus = menus == null ? Collections.<TopMenuSection>emptyList() : menus;
			m_actions = actions == null ? Collections.<Action>emptyList() : actions;
			m_toolBar = toolBar;
		}

		public String getEditorID()
		{
			return m_editorID;
		}

		public String getEditorName()
		{
			return m_editorName;
		}

		public String getDescription()
		{
			return m_description;
		}

		public List<? extends TopMenuSection> getMenus()
		{
			return m_menus;
		}

		public List<? extends Action> getActions()
		{
			return m_actions;
		}

		public JComponent getToolBar()
		{
			return m_toolBar;
		}
	}

	class EditorActivatedEvent extends EditorChangeEvent
	{
		private static final long serialVersionUID = 1L;

		public EditorActivatedEvent(Object source, String editorID, String editorName, String description,
				List<? extends TopMenuSection> menus, List<? extends Action> actions, JComponent toolBar)
		{
			super(source, editorID, editorName, description, menus, actions, toolBar);
		}
	}

	class EditorDeactivatedEvent extends EditorChangeEvent
	{
		private static final long serialVersionUID = 1L;

		public EditorDeactivatedEvent(Object source, String editorID, String editorName, String description,
				List<? extends TopMenuSection> menus, List<? extends Action> actions, JComponent toolBar)
		{
			super(source, editorID, editorName, description, menus, actions, toolBar);
		}
	}
}
