// Stand-in for the studio program: the side bar of buttons that picks which editor is shown.
package com.mc.studio.views.sidebar.panels;

import com.mc.studio.MainFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * One toggle button per editor, top to bottom in the order added; pressing one shows that editor
 * in the main frame.
 */
public class PanelSelect extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final MainFrame m_mainFrame;
	private final ButtonGroup m_group = new ButtonGroup();
	private final Map<String, AbstractButton> m_buttons = new LinkedHashMap<String, AbstractButton>();

	public PanelSelect(MainFrame mainFrame)
	{
		m_mainFrame = mainFrame;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.GRAY));
	}

	/**
	 * Adds the editor's button. Its caption is the editor's button text, or its ID when that is
	 * empty.
	 */
	public void addEditor(final PanelEditor editor)
	{
		final String text = editor.getButtonText();
		final JToggleButton button = new JToggleButton(text == null || text.isEmpty() ? editor.getID() : text);
		if (editor.getIcon16() != null)
		{
			button.setIcon(new ImageIcon(editor.getIcon16()));
		}
		button.setToolTipText(editor.getIconTooltip());
		button.setAlignmentX(Component.LEFT_ALIGNMENT);
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_mainFrame.showEditor(editor.getID());
			}
		});
		m_group.add(button);
		m_buttons.put(editor.getID(), button);
		add(button);
		revalidate();
	}

	/**
	 * Marks the editor's button as pressed.
	 */
	public void select(String editorID)
	{
		final AbstractButton button = m_buttons.get(editorID);
		if (button != null)
		{
			button.setSelected(true);
		}
	}
}
