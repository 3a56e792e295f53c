// Replacement of outside code: a panel that shows an HTML page (e.g. the getting-started page).
package com.mc.ui.framework.components.panels;

import com.mc.common.Log;
import com.mc.ui.framework.Context;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Shows a page in an HTML view. loadPage tries each address in turn (after the custom URL builder,
 * when set, has rewritten it). Only local pages are fetched: files, class path resources and
 * loopback hosts; for anything else, or when every address fails, a short local page with the
 * address is shown instead.
 */
public class HTMLPagePanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private static final int s_TIMEOUT_MILLIS = 10000;

	private final JEditorPane m_pane = new JEditorPane();
	private volatile Function<String, String> m_urlBuilder = null;
	private volatile String m_loadedURL = null;

	protected HTMLPagePanel()
	{
		super(new BorderLayout());
		m_pane.setEditable(false);
		m_pane.setContentType("text/html"); // No i18n
		m_pane.addHyperlinkListener(new HyperlinkListener()
		{
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				{
					openLink(e.getURL() != null ? e.getURL().toString() : e.getDescription());
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane(m_pane);
		scrollPane.setBorder(null);
		add(scrollPane, BorderLayout.CENTER);
	}

	/** A new page panel for the context. */
	public static HTMLPagePanel getHTMLPagePanel(Context context)
	{
		return new HTMLPagePanel();
	}

	/** Rewrites the page's addresses and links (e.g. portal actions into the user's portal address). */
	public void setCustomURLBuilder(Function<String, String> urlBuilder)
	{
		m_urlBuilder = urlBuilder;
	}

	/** The address of the page shown, or null when the local stand-in page is shown. */
	public String getLoadedURL()
	{
		return m_loadedURL;
	}

	/** Loads the first address that can be shown, in the background. */
	public void loadPage(final String... urls)
	{
		Thread loader = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				for (String url : urls)
				{
					if (tryLoad(url))
					{
						return;
					}
				}
				showLocalPage(urls.length > 0 ? urls[0] : "");
			}
		}, "html-page-loader"); // No i18n
		loader.setDaemon(true);
		loader.start();
	}

	private boolean tryLoad(String address)
	{
		if (address == null || address.length() == 0)
		{
			return false;
		}
		try
		{
			Function<String, String> builder = m_urlBuilder;
			final URL url = new URL(builder != null ? builder.apply(address) : address);
			if (!isLocal(url))
			{
				return false;
			}
			// The page is read here, on the loader thread, so that one that can't be read falls
			// through to the next address (JEditorPane.setPage would read it later and fail unseen).
			final HTMLEditorKit kit = new HTMLEditorKit();
			final HTMLDocument document = (HTMLDocument) kit.createDefaultDocument();
			document.setBase(url);
			document.putProperty("IgnoreCharsetDirective", Boolean.TRUE); // No i18n
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(s_TIMEOUT_MILLIS);
			connection.setReadTimeout(s_TIMEOUT_MILLIS);
			try (InputStream in = connection.getInputStream())
			{
				kit.read(new InputStreamReader(in, StandardCharsets.UTF_8), document, 0);
			}
			catch (BadLocationException e)
			{
				throw new IOException(e);
			}
			m_loadedURL = url.toString();
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					m_pane.setEditorKit(kit);
					m_pane.setDocument(document);
					m_pane.setCaretPosition(0);
				}
			});
			return true;
		}
		catch (IOException e)
		{
			Log.info("Unable to load page " + address + ": " + e.getMessage()); // No i18n
			return false;
		}
	}

	/** Opens a clicked link (rewritten by the URL builder) in the system browser. */
	private void openLink(String link)
	{
		Function<String, String> builder = m_urlBuilder;
		String address = builder != null ? builder.apply(link) : link;
		try
		{
			if (address != null && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(new URI(address));
			}
		}
		catch (Exception e)
		{
			Log.info("Unable to open " + address + ": " + e.getMessage()); // No i18n
		}
	}

	private static boolean isLocal(URL url)
	{
		String protocol = url.getProtocol();
		if ("file".equals(protocol) || "jar".equals(protocol)) // No i18n
		{
			return true;
		}
		String host = url.getHost();
		if (host == null || host.length() == 0)
		{
			return false;
		}
		if ("localhost".equalsIgnoreCase(host)) // No i18n
		{
			return true;
		}
		try
		{
			// Only a literal address is checked, so no name lookup leaves the machine.
			return Character.isDigit(host.charAt(0)) && InetAddress.getByName(host).isLoopbackAddress();
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private void showLocalPage(final String address)
	{
		m_loadedURL = null;
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				m_pane.setContentType("text/html"); // No i18n
				m_pane.setText("<html><body style='font-family:sans-serif'><h2>Getting started</h2>" // No i18n
						+ "<p>Select a device on the left to open it.</p>" // No i18n
						+ "<p style='color:gray'>Page: " + escape(address) + "</p></body></html>"); // No i18n
				m_pane.setCaretPosition(0);
			}
		});
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
