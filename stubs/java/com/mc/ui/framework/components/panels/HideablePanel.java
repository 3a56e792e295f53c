// Replacement of outside code: a titled panel whose work area can be folded away.
package com.mc.ui.framework.components.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A title bar above a work area. When hideable, the title bar has a button that folds the work
 * area away and back. In a split pane, the work area gives way to the divider, and folding it
 * leaves its room to the other side.
 */
public class HideablePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final JLabel m_titleLabel = new JLabel();
	private final JPanel m_titleBar = new JPanel(new BorderLayout());
	private final JPanel m_workspace = new JPanel(new BorderLayout());
	private final JButton m_foldButton = new JButton("-"); // No i18n
	private JComponent m_workspacePanel = null;

	public HideablePanel(boolean isHideable)
	{
		super(new BorderLayout());
		m_titleLabel.setFont(m_titleLabel.getFont().deriveFont(Font.BOLD));
		m_titleBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(200, 200, 200)),
				BorderFactory.createEmptyBorder(3, 6, 3, 3)));
		m_titleBar.add(m_titleLabel, BorderLayout.CENTER);
		if (isHideable)
		{
			m_foldButton.setMargin(new java.awt.Insets(0, 4, 0, 4));
			m_foldButton.setFocusable(false);
			m_foldButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setWorkspaceVisible(!m_workspace.isVisible());
				}
			});
			m_titleBar.add(m_foldButton, BorderLayout.EAST);
		}
		add(m_titleBar, BorderLayout.NORTH);
		m_workspace.setMinimumSize(new java.awt.Dimension(0, 0));
		add(m_workspace, BorderLayout.CENTER);
	}

	public void setTitle(String title)
	{
		m_titleLabel.setText(title);
	}

	public String getTitle()
	{
		return m_titleLabel.getText();
	}

	public void setWorkspacePanel(JComponent panel)
	{
		m_workspace.removeAll();
		m_workspacePanel = panel;
		if (panel != null)
		{
			m_workspace.add(panel, BorderLayout.CENTER);
		}
		m_workspace.revalidate();
		m_workspace.repaint();
	}

	public JComponent getWorkspacePanel()
	{
		return m_workspacePanel;
	}

	public void setWorkspacePanelToEmpty()
	{
		setWorkspacePanel(null);
	}

	public boolean isEmptyPanel()
	{
		return m_workspacePanel == null;
	}

	public boolean isWorkspaceVisible()
	{
		return m_workspace.isVisible();
	}

	public void setWorkspaceVisible(boolean isVisible)
	{
		m_workspace.setVisible(isVisible);
		m_foldButton.setText(isVisible ? "-" : "+"); // No i18n
		if (getParent() instanceof javax.swing.JSplitPane)
		{
			((javax.swing.JSplitPane) getParent()).resetToPreferredSizes();
		}
		revalidate();
		repaint();
	}
}
