// Replacement of outside code: an image with a start and an end target that the user drags to set a touch path.
package com.mc.ui.framework.components.images;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the target icon at the start and end points (image pixels) joined by a line. Dragging
 * near a point moves it (the start only when allowed); change listeners are told after each move.
 */
public class ImageForTouchPath extends SelectableImage
{
	private static final long serialVersionUID = 1L;
	private static final int s_GRAB_DISTANCE = 15;

	private final Icon m_targetIcon;
	private final List<ChangeListener> m_changeListeners = new CopyOnWriteArrayList<ChangeListener>();
	private Point m_start = null;
	private Point m_end = null;
	private boolean m_allowStartPositionChange = true;
	private boolean m_isDraggingStart = false;
	private boolean m_isDraggingEnd = false;

	public ImageForTouchPath(Icon targetIcon)
	{
		m_targetIcon = targetIcon;
		setSelectable(false);
		MouseAdapter mouse = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (isReadOnly())
				{
					return;
				}
				Point point = toImagePoint(e.getPoint());
				m_isDraggingEnd = isNear(m_end, point);
				m_isDraggingStart = !m_isDraggingEnd && m_allowStartPositionChange && isNear(m_start, point);
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				move(toImagePoint(e.getPoint()));
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (m_isDraggingStart || m_isDraggingEnd)
				{
					move(toImagePoint(e.getPoint()));
					fireChanged();
				}
				m_isDraggingStart = false;
				m_isDraggingEnd = false;
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	private boolean isNear(Point target, Point point)
	{
		return target != null && target.distance(point) * getImageZoom() <= s_GRAB_DISTANCE;
	}

	private void move(Point point)
	{
		if (m_isDraggingStart)
		{
			m_start = point;
		}
		else if (m_isDraggingEnd)
		{
			m_end = point;
		}
		repaint();
	}

	public void addChangeListener(ChangeListener listener)
	{
		m_changeListeners.add(listener);
	}

	private void fireChanged()
	{
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : m_changeListeners)
		{
			listener.stateChanged(event);
		}
	}

	public Point getStartTargetLocation()
	{
		return m_start == null ? null : new Point(m_start);
	}

	public void setStartTargetLocation(Point start)
	{
		m_start = start == null ? null : new Point(start);
		repaint();
	}

	public Point getEndTargetLocation()
	{
		return m_end == null ? null : new Point(m_end);
	}

	public void setEndTargetLocation(Point end)
	{
		m_end = end == null ? null : new Point(end);
		repaint();
	}

	public void setAllowStartPositionChange(boolean allow)
	{
		m_allowStartPositionChange = allow;
	}

	@Override
	protected void paintOverlay(Graphics2D g2)
	{
		super.paintOverlay(g2);
		Point start = m_start == null ? null : toComponentPoint(m_start);
		Point end = m_end == null ? null : toComponentPoint(m_end);
		if (start != null && end != null)
		{
			g2.setColor(new Color(255, 80, 0));
			g2.setStroke(new BasicStroke(2f));
			g2.drawLine(start.x, start.y, end.x, end.y);
		}
		for (Point point : new Point[] { start, end })
		{
			if (point != null && m_targetIcon != null)
			{
				m_targetIcon.paintIcon(this, g2, point.x - m_targetIcon.getIconWidth() / 2, point.y - m_targetIcon.getIconHeight() / 2);
			}
		}
	}
}
