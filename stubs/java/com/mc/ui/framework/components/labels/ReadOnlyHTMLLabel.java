// Replacement of outside code: a read-only HTML text whose links open in the browser.
package com.mc.ui.framework.components.labels;

import com.mc.common.Log;
import com.mc.ui.framework.Context;

import java.awt.Desktop;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * HTML shown like a label: not editable, no border, transparent. A clicked link opens in the
 * system browser.
 */
public class ReadOnlyHTMLLabel extends JEditorPane
{
	private static final long serialVersionUID = 1L;

	public ReadOnlyHTMLLabel()
	{
		super("text/html", ""); // No i18n
		setEditable(false);
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder());
		putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		addHyperlinkListener(new HyperlinkListener()
		{
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null)
				{
					openLink(e);
				}
			}
		});
	}

	public ReadOnlyHTMLLabel(Context context)
	{
		this();
	}

	public ReadOnlyHTMLLabel(String html)
	{
		this();
		setHTML(html);
	}

	public void setHTML(String html)
	{
		setText(html == null ? "" : html);
		setCaretPosition(0);
	}

	private static void openLink(HyperlinkEvent e)
	{
		try
		{
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(e.getURL().toURI());
			}
		}
		catch (Exception ex)
		{
			Log.error("Unable to open " + e.getURL(), ex); // No i18n
		}
	}
}
