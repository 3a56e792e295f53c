// Replacement of outside code: a colour swatch button that picks a colour from an image under the mouse.
package com.mc.ui.framework.components.pickers.color;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A swatch of the selected colour. Pressing it tells the action listeners (which then make it the
 * active picker); while active, the colour follows what setSelectedColor gives and the swatch is
 * framed. colorSelectionConfirmed ends the picking. Change listeners hear of every new colour.
 */
public class ColorPicker extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final JButton m_swatch = new JButton();
	private final List<ChangeListener> m_changeListeners = new CopyOnWriteArrayList<ChangeListener>();
	private Color m_selectedColor = Color.BLACK;
	private boolean m_isActive = false;

	public ColorPicker()
	{
		super(new BorderLayout());
		m_swatch.setPreferredSize(new Dimension(36, 18));
		m_swatch.setContentAreaFilled(false);
		m_swatch.setOpaque(true);
		m_swatch.setFocusPainted(false);
		m_swatch.setToolTipText("Click, then point at the image to pick a color"); // No i18n
		add(m_swatch, BorderLayout.CENTER);
		showState();
	}

	public void addActionListener(ActionListener listener)
	{
		m_swatch.addActionListener(listener);
	}

	public void addChangeListener(ChangeListener listener)
	{
		m_changeListeners.add(listener);
	}

	public Color getSelectedColor()
	{
		return m_selectedColor;
	}

	public void setSelectedColor(Color color)
	{
		if (color == null || color.equals(m_selectedColor))
		{
			return;
		}
		m_selectedColor = color;
		showState();
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : m_changeListeners)
		{
			listener.stateChanged(event);
		}
	}

	public boolean isActive()
	{
		return m_isActive;
	}

	public void setIsActive(boolean isActive)
	{
		m_isActive = isActive;
		showState();
	}

	/** The user clicked the colour they wanted: picking ends. */
	public void colorSelectionConfirmed()
	{
		setIsActive(false);
	}

	private void showState()
	{
		m_swatch.setBackground(m_selectedColor);
		m_swatch.setBorder(m_isActive ? BorderFactory.createLineBorder(Color.RED, 2) : BorderFactory.createLineBorder(Color.GRAY, 1));
		repaint();
	}

}
