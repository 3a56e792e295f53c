// Stand-in for the studio program: one top-level menu that an editor puts in the studio's menu bar.
package com.mc.studio.views.menubar;

import javax.swing.JMenu;

/**
 * A top menu of an editor. The studio calls {@link #buildMenu()} each time the menu opens, so its
 * items follow the editor's current state.
 */
public abstract class TopMenuSection
{
	private final String m_title;
	private final String m_id;

	/**
	 * @param title the menu's caption; when empty, the studio makes one from the ID
	 * @param id unique ID, also the sort key
	 */
	public TopMenuSection(String title, String id)
	{
		m_title = title;
		m_id = id;
	}

	public String getTitle()
	{
		return m_title;
	}

	public String getID()
	{
		return m_id;
	}

	/**
	 * Builds the menu's items afresh.
	 */
	public abstract JMenu buildMenu();
}
