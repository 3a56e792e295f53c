// Replacement of outside code: a panel with a title bar above its content.
package com.mc.ui.framework.components.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A title bar (m_titlePanel holding m_titleLabel) above a content panel (m_contentPanel).
 * Subclasses fill both.
 */
public class TitledEditor extends JPanel
{
	private static final long serialVersionUID = 1L;

	protected final JLabel m_titleLabel = new JLabel();
	protected final JPanel m_titlePanel = new JPanel(new BorderLayout());
	protected final JPanel m_contentPanel = new JPanel(new BorderLayout());

	public TitledEditor()
	{
		super(new BorderLayout());
		Font font = m_titleLabel.getFont();
		m_titleLabel.setFont(font.deriveFont(Font.BOLD, font.getSize2D() + 2f));
		m_titlePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(200, 200, 200)));
		m_titlePanel.add(m_titleLabel, BorderLayout.CENTER);
		add(m_titlePanel, BorderLayout.NORTH);
		add(m_contentPanel, BorderLayout.CENTER);
	}

	public void setTitle(String title)
	{
		m_titleLabel.setText(title);
	}
}
