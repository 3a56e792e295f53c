// Replacement of outside code: a grid layout with given column widths and row heights.
package com.mc.ui.framework.deprecated.table_layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Sizes in {columns, rows}: a value above 1 is pixels, between 0 and 1 a share of the space,
 * FILL (-1) shares what is left, PREFERRED (-2) fits the largest component in that column or row.
 * A component is placed with "col, row" or spans with "col1, row1, col2, row2".
 */
public class TableLayout implements LayoutManager2
{
	public static final double FILL = -1.0;
	public static final double PREFERRED = -2.0;

	private final double[] m_columns;
	private final double[] m_rows;
	private final Map<Component, int[]> m_cells = new HashMap<Component, int[]>();

	public TableLayout(double[][] sizes)
	{
		m_columns = sizes[0].clone();
		m_rows = sizes[1].clone();
	}

	@Override
	public void addLayoutComponent(Component component, Object constraints)
	{
		String[] parts = String.valueOf(constraints).split(","); // No i18n
		int[] cell = new int[4];
		for (int i = 0; i < 4; i++)
		{
			cell[i] = Integer.parseInt(parts[i < parts.length ? i : i - 2].trim());
		}
		m_cells.put(component, cell);
	}

	@Override
	public void addLayoutComponent(String name, Component component)
	{
		addLayoutComponent(component, name);
	}

	@Override
	public void removeLayoutComponent(Component component)
	{
		m_cells.remove(component);
	}

	/** With fills, a FILL column or row takes the room its components prefer, as PREFERRED does. */
	private int[] preferredSizes(double[] specs, boolean isColumn, boolean fills)
	{
		int[] sizes = new int[specs.length];
		for (int i = 0; i < specs.length; i++)
		{
			if (specs[i] > 1)
			{
				sizes[i] = (int) specs[i];
			}
			else if (specs[i] == PREFERRED || (fills && specs[i] == FILL))
			{
				for (Map.Entry<Component, int[]> entry : m_cells.entrySet())
				{
					int[] cell = entry.getValue();
					if (entry.getKey().isVisible() && (isColumn ? cell[0] : cell[1]) == i && (isColumn ? cell[2] : cell[3]) == i)
					{
						Dimension d = entry.getKey().getPreferredSize();
						sizes[i] = Math.max(sizes[i], isColumn ? d.width : d.height);
					}
				}
			}
		}
		if (fills)
		{
			// a component spanning cells widens the span's last FILL cell to what it prefers
			for (Map.Entry<Component, int[]> entry : m_cells.entrySet())
			{
				int[] cell = entry.getValue();
				int from = isColumn ? cell[0] : cell[1], to = isColumn ? cell[2] : cell[3];
				Dimension d = entry.getKey().getPreferredSize();
				int missing = (isColumn ? d.width : d.height) - sum(sizes, from, to + 1);
				for (int i = Math.min(to, specs.length - 1); i >= from && missing > 0 && entry.getKey().isVisible(); i--)
				{
					if (specs[i] == FILL)
					{
						sizes[i] += missing;
						missing = 0;
					}
				}
			}
		}
		return sizes;
	}

	private int[] layoutSizes(double[] specs, boolean isColumn, int total)
	{
		int[] sizes = preferredSizes(specs, isColumn, false);
		int used = 0;
		for (int size : sizes)
		{
			used += size;
		}
		int free = Math.max(0, total - used);
		int shared = 0;
		for (int i = 0; i < specs.length; i++)
		{
			if (specs[i] > 0 && specs[i] <= 1)
			{
				sizes[i] = (int) (free * specs[i]);
				shared += sizes[i];
			}
		}
		int fills = 0;
		for (double spec : specs)
		{
			if (spec == FILL)
			{
				fills++;
			}
		}
		for (int i = 0; i < specs.length; i++)
		{
			if (specs[i] == FILL)
			{
				sizes[i] = Math.max(0, (free - shared) / fills);
			}
		}
		return sizes;
	}

	@Override
	public void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		int[] widths = layoutSizes(m_columns, true, parent.getWidth() - insets.left - insets.right);
		int[] heights = layoutSizes(m_rows, false, parent.getHeight() - insets.top - insets.bottom);
		for (Map.Entry<Component, int[]> entry : m_cells.entrySet())
		{
			int[] cell = entry.getValue();
			int x = insets.left + sum(widths, 0, cell[0]);
			int y = insets.top + sum(heights, 0, cell[1]);
			entry.getKey().setBounds(x, y, sum(widths, cell[0], cell[2] + 1), sum(heights, cell[1], cell[3] + 1));
		}
	}

	private static int sum(int[] sizes, int from, int to)
	{
		int total = 0;
		for (int i = Math.max(0, from); i < Math.min(sizes.length, to); i++)
		{
			total += sizes[i];
		}
		return total;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		Insets insets = parent.getInsets();
		int[] widths = preferredSizes(m_columns, true, true);
		int[] heights = preferredSizes(m_rows, false, true);
		return new Dimension(sum(widths, 0, widths.length) + insets.left + insets.right, sum(heights, 0, heights.length) + insets.top + insets.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container target)
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public float getLayoutAlignmentX(Container target)
	{
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target)
	{
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container target)
	{
	}
}
