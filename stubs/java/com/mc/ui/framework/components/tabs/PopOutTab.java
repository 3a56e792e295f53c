// Replacement of outside code: a tab whose content can pop out into its own window and back.
package com.mc.ui.framework.components.tabs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The tab's content lives in m_contentPanel. popOut moves it into m_dialog, leaving a note in the
 * tab; popIn (or closing the window) moves it back.
 */
public class PopOutTab extends Tab
{
	private static final long serialVersionUID = 1L;

	protected final JDialog m_dialog;
	protected final JPanel m_contentPanel = new JPanel();
	protected boolean m_isPoppedOut = false;

	private final JLabel m_poppedOutNote = new JLabel("Shown in a separate window", SwingConstants.CENTER); // No i18n

	public PopOutTab(Frame owner, Icon icon, String caption, String tooltip, boolean isClosable)
	{
		super(icon, caption, tooltip, isClosable);
		m_dialog = new JDialog(owner, caption, false);
		m_dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		m_dialog.getContentPane().setLayout(new BorderLayout());
		m_dialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				popIn();
			}
		});
		add(m_contentPanel, BorderLayout.CENTER);
	}

	/** The icon of the separate window. */
	public void setIconImage(Image image)
	{
		m_dialog.setIconImage(image);
	}

	public boolean isPoppedOut()
	{
		return m_isPoppedOut;
	}

	protected void popOut()
	{
		if (m_isPoppedOut)
		{
			return;
		}
		remove(m_contentPanel);
		add(m_poppedOutNote, BorderLayout.CENTER);
		m_dialog.getContentPane().add(m_contentPanel, BorderLayout.CENTER);
		m_dialog.pack();
		m_dialog.setVisible(true);
		m_isPoppedOut = true;
		revalidate();
		repaint();
		handlePopedOutStateChanged(true);
	}

	protected void popIn()
	{
		if (!m_isPoppedOut)
		{
			return;
		}
		m_dialog.setVisible(false);
		m_dialog.getContentPane().remove(m_contentPanel);
		remove(m_poppedOutNote);
		add(m_contentPanel, BorderLayout.CENTER);
		m_isPoppedOut = false;
		revalidate();
		repaint();
		handlePopedOutStateChanged(false);
	}

	/** Called after the content popped out (true) or back in (false). */
	protected void handlePopedOutStateChanged(boolean isPoppedOut)
	{
	}

	@Override
	protected void handleTabClosed(TabManager tabManager)
	{
		super.handleTabClosed(tabManager);
		if (m_isPoppedOut)
		{
			popIn();
		}
		m_dialog.dispose();
	}
}
