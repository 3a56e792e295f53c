// Replacement of outside code: an action that opens a web address in the desktop browser.
package com.mc.ui.framework.actions;

import com.mc.common.Log;
import com.mc.ui.framework.Context;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;

/**
 * Opens its URL in the system browser, in the background.
 */
public class OpenURL extends BackgroundActionBase
{
	private static final long serialVersionUID = 1L;

	private final String m_url;

	public OpenURL(String url, String name, Context context)
	{
		super(name, context);
		m_url = url;
	}

	public String getURL()
	{
		return m_url;
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		if (m_url == null || m_url.length() == 0)
		{
			Log.info("No URL to open"); // No i18n
			return;
		}
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
		{
			Log.info("No browser to open " + m_url); // No i18n
			return;
		}
		Desktop.getDesktop().browse(new URI(m_url));
	}
}
