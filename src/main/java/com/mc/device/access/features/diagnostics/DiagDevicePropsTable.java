package com.mc.device.access.features.diagnostics;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXTable;

/**
 * The table of the acquired devices' diagnostic values: one row per device, not sortable (the
 * latency test column updates rows in place), and each cell shows its whole value as a tooltip,
 * since long values are cut in narrow columns.
 */
public class DiagDevicePropsTable extends JXTable
{
	private static final long serialVersionUID = 1L;

	public DiagDevicePropsTable(final DiagDeviceTableModel model)
	{
		super(model);
		setSortable(false);
		// Registers the table with the tooltip manager
		setToolTipText("");
	}

	@Override
	public String getToolTipText(final MouseEvent event)
	{
		final Point point = event.getPoint();
		final int row = rowAtPoint(point);
		final int column = columnAtPoint(point);
		if (row < 0 || column < 0)
			return null;

		final Object value = getValueAt(row, column);
		if (value == null)
			return null;

		final String text = value.toString();
		return text.isEmpty() ? null : text;
	}
}
