// Stand-in for the studio program: an editor, the large panel a plug-in shows in the studio window.
package com.mc.studio.views.sidebar.panels;

import com.mc.studio.MainFrame;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * A plug-in's editor. The main frame shows one editor at a time, calling {@link #panelVisible()}
 * on the one it shows and {@link #panelInvisible()} on the one it hides. The side bar button uses
 * the button text, icon and tooltip. An editor fills its card: a component added without a
 * constraint takes the centre.
 */
public abstract class PanelEditor extends JPanel
{
	private static final long serialVersionUID = 1L;

	/** The studio window; it also hears the editor's activation events. */
	protected final MainFrame m_mainFrame;
	protected final PanelParent m_parentPanel;
	protected final PanelSelect m_parentSelection;

	private final String m_editorID;

	public PanelEditor(PanelParent parentPanel, PanelSelect parentSelection, String editorID)
	{
		super(new BorderLayout());
		m_parentPanel = parentPanel;
		m_parentSelection = parentSelection;
		m_mainFrame = parentPanel.getMainFrame();
		m_editorID = editorID;
		setName(editorID);
	}

	public String getID()
	{
		return m_editorID;
	}

	/** Called when the studio shows this editor. */
	public abstract void panelVisible();

	/** Called when the studio hides this editor. */
	public abstract void panelInvisible();

	public abstract String getButtonText();

	/** The 16-pixel icon for the side bar, or null. */
	public abstract URL getIcon16();

	public abstract String getIconTooltip();

	public abstract String getMenuText();

	/** The editor's own actions, put in its menu. */
	public abstract Action[] getChildActions();
}
