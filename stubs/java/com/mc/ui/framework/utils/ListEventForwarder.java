// Replacement of outside code: passes mouse clicks on a list cell to the button drawn in that cell.
package com.mc.ui.framework.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A list draws its cells with a renderer, so buttons in a cell never get clicks. This finds the
 * component of the rendered cell under a click and clicks it when it is a button.
 */
public class ListEventForwarder
{
	private final JList<?> m_list;

	public ListEventForwarder(JList<?> list)
	{
		m_list = list;
	}

	public void initialize()
	{
		m_list.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				forward(e);
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void forward(MouseEvent e)
	{
		int index = m_list.locationToIndex(e.getPoint());
		if (index < 0)
		{
			return;
		}
		Rectangle cell = m_list.getCellBounds(index, index);
		if (cell == null || !cell.contains(e.getPoint()))
		{
			return;
		}
		ListCellRenderer renderer = m_list.getCellRenderer();
		Object value = m_list.getModel().getElementAt(index);
		Component rendered = renderer.getListCellRendererComponent(m_list, value, index, m_list.isSelectedIndex(index), false);
		rendered.setBounds(0, 0, cell.width, cell.height);
		layoutAll(rendered);
		Point inCell = new Point(e.getX() - cell.x, e.getY() - cell.y);
		Component target = deepest(rendered, inCell);
		if (target instanceof AbstractButton && target.isEnabled())
		{
			((AbstractButton) target).doClick(0);
			m_list.repaint(cell);
		}
	}

	private static void layoutAll(Component component)
	{
		component.doLayout();
		if (component instanceof Container)
		{
			for (Component child : ((Container) component).getComponents())
			{
				layoutAll(child);
			}
		}
	}

	private static Component deepest(Component component, Point point)
	{
		if (component instanceof Container)
		{
			for (Component child : ((Container) component).getComponents())
			{
				if (child.isVisible() && child.getBounds().contains(point))
				{
					return deepest(child, new Point(point.x - child.getX(), point.y - child.getY()));
				}
			}
		}
		return component;
	}
}
