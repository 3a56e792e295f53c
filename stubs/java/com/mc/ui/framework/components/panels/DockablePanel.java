// Replacement of outside code: a panel whose content can pop out into its own window and back.
package com.mc.ui.framework.components.panels;

import com.mc.common.util.ComponentSupportsCleanup;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Docked, the content and a tool bar with the pop button sit in this panel. Undocked, the content
 * moves to a dialog (m_dialog) and the panel keeps only the tool bar. Closing the dialog docks
 * the content again.
 */
public class DockablePanel extends JPanel implements ComponentSupportsCleanup
{
	private static final long serialVersionUID = 1L;

	protected final JDialog m_dialog;
	protected boolean m_isDocked = true;

	private final JButton m_popButton = new JButton();
	private JComponent m_content;
	private JToolBar m_toolbar;
	private String m_popOutText = "Pop out"; // No i18n
	private String m_popInText = "Pop in"; // No i18n
	private String m_popOutTooltip = null;
	private String m_popInTooltip = null;

	public DockablePanel(Frame owner)
	{
		super(new BorderLayout());
		m_dialog = new JDialog(owner, false);
		m_dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		m_dialog.getContentPane().setLayout(new BorderLayout());
		m_dialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				switchToDockedView();
			}
		});
		m_popButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (m_isDocked)
				{
					switchToUndockedView();
				}
				else
				{
					switchToDockedView();
				}
			}
		});
	}

	public void setPopText(String popOutText, String popInText)
	{
		m_popOutText = popOutText;
		m_popInText = popInText;
		updatePopButton();
	}

	public void setPopTooltips(String popOutTooltip, String popInTooltip)
	{
		m_popOutTooltip = popOutTooltip;
		m_popInTooltip = popInTooltip;
		updatePopButton();
	}

	public void setContent(JComponent content)
	{
		m_content = content;
	}

	public boolean isDocked()
	{
		return m_isDocked;
	}

	/** The tool bar holding the pop button; subclasses may build their own. */
	protected JToolBar createToolbar(JButton popButton)
	{
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(popButton);
		return toolBar;
	}

	public void switchToDockedView()
	{
		m_dialog.setVisible(false);
		m_dialog.getContentPane().removeAll();
		removeAll();
		add(getToolbar(), BorderLayout.NORTH);
		if (m_content != null)
		{
			add(m_content, BorderLayout.CENTER);
		}
		setDocked(true);
	}

	public void switchToUndockedView()
	{
		removeAll();
		add(getToolbar(), BorderLayout.NORTH);
		if (m_content != null)
		{
			m_dialog.getContentPane().add(m_content, BorderLayout.CENTER);
		}
		m_dialog.pack();
		m_dialog.setVisible(true);
		setDocked(false);
	}

	private void setDocked(boolean isDocked)
	{
		boolean changed = m_isDocked != isDocked;
		m_isDocked = isDocked;
		updatePopButton();
		revalidate();
		repaint();
		if (changed)
		{
			handleDockedStateChanged(isDocked);
		}
	}

	/** Called after the content docked (true) or popped out (false). */
	protected void handleDockedStateChanged(boolean isDocked)
	{
	}

	private JToolBar getToolbar()
	{
		if (m_toolbar == null)
		{
			m_toolbar = createToolbar(m_popButton);
		}
		return m_toolbar;
	}

	private void updatePopButton()
	{
		m_popButton.setText(m_isDocked ? m_popOutText : m_popInText);
		m_popButton.setToolTipText(m_isDocked ? m_popOutTooltip : m_popInTooltip);
	}

	@Override
	public void cleanup()
	{
		m_dialog.dispose();
	}
}
