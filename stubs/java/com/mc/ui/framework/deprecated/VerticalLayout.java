// Replacement of outside code: a layout that stacks components top to bottom.
package com.mc.ui.framework.deprecated;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components with a gap between them. Each gets the full width (BOTH), or its
 * preferred width placed LEFT, CENTER or RIGHT. With anchor TOP the stack starts at the top, with
 * CENTER it is centred, with BOTTOM it ends at the bottom.
 */
public class VerticalLayout implements LayoutManager
{
	public static final int CENTER = 0;
	public static final int RIGHT = 1;
	public static final int LEFT = 2;
	public static final int BOTH = 3;
	public static final int TOP = 1;
	public static final int BOTTOM = 2;

	private final int m_gap;
	private final int m_alignment;
	private final int m_anchor;

	public VerticalLayout(int gap)
	{
		this(gap, BOTH, TOP);
	}

	public VerticalLayout(int gap, int alignment)
	{
		this(gap, alignment, TOP);
	}

	public VerticalLayout(int gap, int alignment, int anchor)
	{
		m_gap = gap;
		m_alignment = alignment;
		m_anchor = anchor;
	}

	@Override
	public void addLayoutComponent(String name, Component component)
	{
	}

	@Override
	public void removeLayoutComponent(Component component)
	{
	}

	private Dimension size(Container parent, boolean preferred)
	{
		Insets insets = parent.getInsets();
		int width = 0;
		int height = 0;
		int count = 0;
		for (Component component : parent.getComponents())
		{
			if (component.isVisible())
			{
				Dimension d = preferred ? component.getPreferredSize() : component.getMinimumSize();
				width = Math.max(width, d.width);
				height += d.height;
				count++;
			}
		}
		height += Math.max(0, count - 1) * m_gap;
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		return size(parent, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		return size(parent, false);
	}

	@Override
	public void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int free = parent.getHeight() - preferredLayoutSize(parent).height;
		int y = insets.top + (m_anchor == CENTER ? free / 2 : m_anchor == BOTTOM ? free : 0);
		for (Component component : parent.getComponents())
		{
			if (!component.isVisible())
			{
				continue;
			}
			Dimension d = component.getPreferredSize();
			int w = m_alignment == BOTH ? width : Math.min(width, d.width);
			int x = insets.left;
			if (m_alignment == CENTER)
			{
				x += (width - w) / 2;
			}
			else if (m_alignment == RIGHT)
			{
				x += width - w;
			}
			component.setBounds(x, y, w, d.height);
			y += d.height + m_gap;
		}
	}
}
