// Replacement of outside code: an image on which the user drags out a rectangular area.
package com.mc.ui.framework.components.images;

import com.mc.common.util.ComponentSupportsReadOnly;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * While selectable and not read-only, dragging on the image selects an area (in image pixels).
 * When the drag ends the listeners get an AreaSelectedEvent with the area.
 */
public class SelectableImage extends ImageLabel implements ComponentSupportsReadOnly
{
	private static final long serialVersionUID = 1L;

	/** Sent when the user selected an area. */
	public static class AreaSelectedEvent extends ActionEvent
	{
		private static final long serialVersionUID = 1L;

		private final Rectangle m_activeArea;

		public AreaSelectedEvent(Object source, Rectangle activeArea)
		{
			super(source, ACTION_PERFORMED, "areaSelected"); // No i18n
			m_activeArea = new Rectangle(activeArea);
		}

		public Rectangle getActiveArea()
		{
			return new Rectangle(m_activeArea);
		}
	}

	private final List<ActionListener> m_listeners = new CopyOnWriteArrayList<ActionListener>();
	private Rectangle m_selection = null;
	private Rectangle m_dragArea = null;
	private Point m_dragStart = null;
	private boolean m_isSelectable = true;
	private boolean m_isReadOnly = false;
	private boolean m_allowMultiSelect = false;
	private boolean m_isGridVisible = false;
	private Color m_selectedColor = Color.RED;
	private Color m_draggedColor = Color.BLUE;

	public SelectableImage()
	{
		MouseAdapter mouse = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (canSelect())
				{
					m_dragStart = toImagePoint(e.getPoint());
					m_dragArea = new Rectangle(m_dragStart);
				}
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				if (m_dragStart != null)
				{
					Point now = toImagePoint(e.getPoint());
					m_dragArea = new Rectangle(Math.min(now.x, m_dragStart.x), Math.min(now.y, m_dragStart.y),
							Math.abs(now.x - m_dragStart.x), Math.abs(now.y - m_dragStart.y));
					repaint();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (m_dragStart != null)
				{
					Rectangle area = clip(m_dragArea);
					m_dragStart = null;
					m_dragArea = null;
					if (area.width > 0 && area.height > 0)
					{
						m_selection = area;
						fireAreaSelected();
					}
					repaint();
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	private boolean canSelect()
	{
		return m_isSelectable && !m_isReadOnly && getImage() != null;
	}

	private Rectangle clip(Rectangle area)
	{
		BufferedImage image = getImage();
		return image == null ? new Rectangle() : area.intersection(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
	}

	/** Spelled as the callers spell it. */
	public void addActionListenter(ActionListener listener)
	{
		m_listeners.add(listener);
	}

	public void removeActionListener(ActionListener listener)
	{
		m_listeners.remove(listener);
	}

	protected void fireAreaSelected()
	{
		AreaSelectedEvent event = new AreaSelectedEvent(this, m_selection);
		for (ActionListener listener : m_listeners)
		{
			listener.actionPerformed(event);
		}
	}

	public Rectangle getSelection()
	{
		return m_selection == null ? null : new Rectangle(m_selection);
	}

	public void setSelection(Rectangle selection)
	{
		m_selection = selection == null ? null : new Rectangle(selection);
		repaint();
	}

	/** Selects the whole image and tells the listeners. */
	public void selectAll()
	{
		BufferedImage image = getImage();
		if (image != null)
		{
			m_selection = new Rectangle(0, 0, image.getWidth(), image.getHeight());
			fireAreaSelected();
			repaint();
		}
	}

	public void setSelectable(boolean isSelectable)
	{
		m_isSelectable = isSelectable;
	}

	public void setAllowMultiSelect(boolean allowMultiSelect)
	{
		m_allowMultiSelect = allowMultiSelect;
	}

	public boolean isAllowMultiSelect()
	{
		return m_allowMultiSelect;
	}

	public void setGridVisible(boolean isGridVisible)
	{
		m_isGridVisible = isGridVisible;
		repaint();
	}

	@Override
	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}

	@Override
	public void setReadOnly(boolean readOnly)
	{
		m_isReadOnly = readOnly;
	}

	public void setSelectedAreaBoundsColor(Color color)
	{
		m_selectedColor = color;
		repaint();
	}

	public void setDraggedAreaBoundsColor(Color color)
	{
		m_draggedColor = color;
		repaint();
	}

	@Override
	protected void paintOverlay(Graphics2D g2)
	{
		float zoom = getImageZoom();
		if (m_isGridVisible && zoom >= 4f)
		{
			g2.setColor(new Color(0, 0, 0, 40));
			for (float x = 0; x < getWidth(); x += zoom)
			{
				g2.drawLine((int) x, 0, (int) x, getHeight());
			}
			for (float y = 0; y < getHeight(); y += zoom)
			{
				g2.drawLine(0, (int) y, getWidth(), (int) y);
			}
		}
		g2.setStroke(new BasicStroke(2f));
		if (m_selection != null)
		{
			g2.setColor(m_selectedColor);
			drawArea(g2, m_selection);
		}
		if (m_dragArea != null)
		{
			g2.setColor(m_draggedColor);
			drawArea(g2, m_dragArea);
		}
	}

	private void drawArea(Graphics2D g2, Rectangle area)
	{
		Point corner = toComponentPoint(area.getLocation());
		g2.drawRect(corner.x, corner.y, Math.round(area.width * getImageZoom()), Math.round(area.height * getImageZoom()));
	}
}
