package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.XMLUtil;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

import org.w3c.dom.Element;

/**
 * Copies the selected rows of a list as text, one row a line: an XML element as its markup, any
 * other value as its text. The list is only a source: nothing is dropped or pasted into it.
 */
public class ListTransferHandler extends TransferHandler
{
	private static final long serialVersionUID = 1L;

	@Override
	public int getSourceActions(JComponent component)
	{
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent component)
	{
		if (!(component instanceof JList))
		{
			return null;
		}
		List<?> values = ((JList<?>) component).getSelectedValuesList();
		if (values.isEmpty())
		{
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (Object value : values)
		{
			if (text.length() > 0)
			{
				text.append('\n');
			}
			text.append(value instanceof Element ? XMLUtil.toStringNoError((Element) value) : String.valueOf(value));
		}
		return new StringSelection(text.toString());
	}
}
