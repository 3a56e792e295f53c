package com.mc.device.access.features.diagnostics;

import com.mc.device.access.features.connections.views.VportLatencyWarning;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXTable;

/**
 * The table of the acquired devices' diagnostic values: one row per device, not sortable (the
 * latency test column updates rows in place), and each cell shows its whole value as a tooltip,
 * since long values are cut in narrow columns. A click on a row's "Test Latency" cell starts that
 * device's latency test, unless one is running.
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
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(final MouseEvent event)
			{
				final int row = rowAtPoint(event.getPoint());
				final int column = columnAtPoint(event.getPoint());
				if (row >= 0 && column >= 0
						&& convertColumnIndexToModel(column) == DiagDeviceTableModel.DIAG_DEVICE_TOOL_LATENCY_TEST_COL
						&& getValueAt(row, column) != VportLatencyWarning.TEST_STATE.START_TEST)
					model.setValueAt(null, row, DiagDeviceTableModel.DIAG_DEVICE_TOOL_LATENCY_TEST_COL);
			}
		});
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
