// Replacement of outside code: a list look that does not select rows by itself on mouse presses.
package com.mc.ui.framework.components.lists;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicListUI;

/**
 * Leaves selection to the list's own listeners: the standard mouse handling of rows is dropped.
 * The mouse events of a row go instead to the component that draws the row, when it listens for
 * them (as a row panel with a link does), with the point in that row's coordinates.
 */
public class DumbListUI extends BasicListUI
{
	@Override
	protected MouseInputListener createMouseInputListener()
	{
		return new MouseInputAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				forward(e);
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				forward(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				forward(e);
			}

			@Override
			public void mouseMoved(MouseEvent e)
			{
				forward(e);
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				forward(e);
			}
		};
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void forward(MouseEvent e)
	{
		final JList target = list;
		final int index = target.locationToIndex(e.getPoint());
		final Rectangle cell = index < 0 ? null : target.getCellBounds(index, index);
		if (cell == null || !cell.contains(e.getPoint()))
		{
			return;
		}
		final ListCellRenderer renderer = target.getCellRenderer();
		final Component rendered = renderer.getListCellRendererComponent(target, target.getModel().getElementAt(index), index,
				target.isSelectedIndex(index), false);
		if (!(rendered instanceof MouseListener || rendered instanceof MouseMotionListener))
		{
			return;
		}
		// lay the row out at its size, as it is painted, so its parts are where the user sees them
		rendered.setBounds(0, 0, cell.width, cell.height);
		layOut(rendered);
		final MouseEvent inCell = new MouseEvent(target, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX() - cell.x,
				e.getY() - cell.y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
		switch (e.getID())
		{
			case MouseEvent.MOUSE_CLICKED:
				if (rendered instanceof MouseListener)
					((MouseListener) rendered).mouseClicked(inCell);
				break;
			case MouseEvent.MOUSE_PRESSED:
				if (rendered instanceof MouseListener)
					((MouseListener) rendered).mousePressed(inCell);
				break;
			case MouseEvent.MOUSE_RELEASED:
				if (rendered instanceof MouseListener)
					((MouseListener) rendered).mouseReleased(inCell);
				break;
			case MouseEvent.MOUSE_MOVED:
				if (rendered instanceof MouseMotionListener)
					((MouseMotionListener) rendered).mouseMoved(inCell);
				break;
			case MouseEvent.MOUSE_DRAGGED:
				if (rendered instanceof MouseMotionListener)
					((MouseMotionListener) rendered).mouseDragged(inCell);
				break;
			default:
				break;
		}
	}

	private static void layOut(Component component)
	{
		component.doLayout();
		if (component instanceof Container)
		{
			for (Component child : ((Container) component).getComponents())
			{
				layOut(child);
			}
		}
	}
}
