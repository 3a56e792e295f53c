// Stand-in for the studio program: a column of titled boxes, each folded open or shut by its title.
package com.mc.studio.components.swingx.pane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Boxes stacked top to bottom in the order added. Clicking a box's title shows or hides its
 * content. Titles are separated by a line in the separator color.
 */
public class StackedBox extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final List<JComponent> m_titles = new ArrayList<JComponent>();
	private Color m_separatorColor = Color.GRAY;
	private Color m_backgroundColor = Color.WHITE;

	public StackedBox()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(true);
	}

	public void setSeparatorColor(Color separatorColor)
	{
		m_separatorColor = separatorColor;
		for (JComponent title : m_titles)
		{
			title.setBorder(createTitleBorder());
		}
		repaint();
	}

	/**
	 * The background of the boxes' titles and contents.
	 */
	public void setBackgroundColor(Color backgroundColor)
	{
		m_backgroundColor = backgroundColor;
		for (JComponent title : m_titles)
		{
			title.setBackground(backgroundColor);
		}
		repaint();
	}

	/**
	 * Adds a box at the bottom, open.
	 */
	public void addBox(String title, final JPanel content)
	{
		final JLabel titleLabel = new JLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		titleLabel.setOpaque(true);
		titleLabel.setBackground(m_backgroundColor);
		titleLabel.setBorder(createTitleBorder());
		titleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		titleLabel.setAlignmentX(LEFT_ALIGNMENT);
		titleLabel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, titleLabel.getPreferredSize().height + 8));

		final JPanel contentHolder = new JPanel(new BorderLayout());
		contentHolder.setOpaque(false);
		contentHolder.setAlignmentX(LEFT_ALIGNMENT);
		contentHolder.add(content, BorderLayout.CENTER);

		titleLabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				contentHolder.setVisible(!contentHolder.isVisible());
				revalidate();
				repaint();
			}
		});

		m_titles.add(titleLabel);
		add(titleLabel);
		add(contentHolder);
		revalidate();
	}

	private javax.swing.border.Border createTitleBorder()
	{
		return BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 0, 0, 0, m_separatorColor),
				BorderFactory.createEmptyBorder(4, 4, 4, 4));
	}
}
