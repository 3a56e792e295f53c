// Stand-in for the studio program: the action that brings one of the studio's editors to the front.
package com.mc.studio.actions;

import com.mc.studio.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the editor with the given ID in the main frame.
 */
public class OpenStudioEditor extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	private final MainFrame m_mainFrame;
	private final String m_editorID;

	public OpenStudioEditor(MainFrame mainFrame, String editorID)
	{
		super(editorID);
		m_mainFrame = mainFrame;
		m_editorID = editorID;
	}

	public void actionPerformed(ActionEvent e)
	{
		m_mainFrame.showEditor(m_editorID);
	}
}
