// Stand-in for a device of the cloud: the device's web browser, showing the pages of the cloud's test sites.
package com.mc.net.cloud;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;

/**
 * The browser of one stand-in device. It opens pages of the test sites kept under
 * {@code /cloud/web/<host><path>} in the resources (a path ending in "/" opens its index.html; an
 * address that is not there opens a "page not found" page). An open page is laid out on the screen
 * as one row per heading, paragraph, link, button and form field, which is the device's screen
 * layout while the page is open. A tap on a row clicks that element (a text field takes the focus
 * of the text typed after it; a check box toggles), and the browser keeps each click and value set
 * as a recording, as the web test agent's script in the page would. Elements are found with CSS,
 * XPath, id, name or tag selectors and attribute, text and index filters. A "javascript:" address
 * does not leave the page: the web test agent's script marks it as watched.
 */
public class CloudBrowser
{
	private static final String s_ROWS = "h1, h2, h3, p, a, button, input, select, textarea"; // No i18n
	private static final int s_TOP = 240;
	private static final int s_ROW = 110;

	private final CloudDevice m_device;
	private String m_url = null;
	private Document m_page = null;
	private Element m_focused = null;
	private final List<JSONObject> m_recordings = new ArrayList<JSONObject>();
	private final List<String> m_inspected = new ArrayList<String>();
	private final List<Element> m_highlighted = new ArrayList<Element>();
	private boolean m_inspecting = false;

	CloudBrowser(CloudDevice device)
	{
		m_device = device;
	}

	/** Opens the address; its page replaces the open one. */
	public boolean open(String url, StringBuilder errorMessageOut)
	{
		if (url == null || url.trim().isEmpty())
		{
			errorMessageOut.append("No URL to open"); // No i18n
			return false;
		}
		if (url.trim().toLowerCase().startsWith("javascript:")) // No i18n
		{
			// a script runs in the open page: the only one run here is the web test agent's,
			// which marks the page as watched by the agent of this device
			synchronized (this)
			{
				if (m_page == null)
				{
					errorMessageOut.append("No page open to run the script in"); // No i18n
					return false;
				}
				m_page.child(0).attr("data-mc-webtest", String.valueOf(m_device.getMCD())); // No i18n
				return true;
			}
		}
		synchronized (this)
		{
			m_url = url.trim();
			m_page = Jsoup.parse(load(m_url), m_url);
			// the agent hands the page on as XHTML, which the web panel reads as XML
			m_page.outputSettings().syntax(Document.OutputSettings.Syntax.xml).escapeMode(Entities.EscapeMode.xhtml).prettyPrint(false);
			m_focused = null;
			m_recordings.clear();
			m_inspected.clear();
			m_highlighted.clear();
		}
		m_device.drawFrame("Browser: " + url.trim()); // No i18n
		return true;
	}

	/** Closes the open page, if any. */
	public void close()
	{
		synchronized (this)
		{
			if (m_page == null)
			{
				return;
			}
			m_url = null;
			m_page = null;
			m_focused = null;
			m_inspected.clear();
			m_highlighted.clear();
			m_inspecting = false;
		}
		m_device.drawFrame("Browser closed"); // No i18n
	}

	public synchronized String getUrl()
	{
		return m_url;
	}

	public synchronized boolean isOpen()
	{
		return m_page != null;
	}

	/** The open page's XHTML as it is now (values typed included), or null. */
	public synchronized String getDom()
	{
		return m_page == null ? null : m_page.outerHtml();
	}

	/**
	 * The screen layout of the open page (see OnDeviceLayoutService): one frame per row, whose
	 * address is the row's number, or null when no page is open.
	 */
	public synchronized String getLayoutXML()
	{
		if (m_page == null)
		{
			return null;
		}
		StringBuilder xml = new StringBuilder();
		xml.append("<layout width=\"").append(m_device.getWidth()).append("\" height=\"").append(m_device.getHeight()).append("\">"); // No i18n
		List<Element> rows = rows();
		for (int i = 0; i < rows.size(); i++)
		{
			xml.append("<frame address=\"").append(i).append("\" class=\"").append(rows.get(i).tagName()) // No i18n
				.append("\" text=\"").append(m_highlighted.contains(rows.get(i)) ? "&gt; " : "").append(escape(label(rows.get(i)))) // No i18n
				.append("\" x=\"40\" y=\"").append(s_TOP + i * s_ROW) // No i18n
				.append("\" width=\"").append(m_device.getWidth() - 80).append("\" height=\"").append(s_ROW - 20).append("\"/>"); // No i18n
		}
		return xml.append("</layout>").toString(); // No i18n
	}

	/** A tap on the screen: clicks (or, while inspecting, inspects) the element of the row under it. */
	public synchronized void tap(int x, int y)
	{
		if (m_page == null || y < s_TOP || (y - s_TOP) % s_ROW >= s_ROW - 20)
		{
			return;
		}
		List<Element> rows = rows();
		int row = (y - s_TOP) / s_ROW;
		if (row >= rows.size())
		{
			return;
		}
		Element element = rows.get(row);
		if (m_inspecting)
		{
			m_highlighted.clear();
			m_highlighted.add(element);
			m_inspected.add(xpath(element));
			return;
		}
		if ("checkbox".equalsIgnoreCase(element.attr("type"))) // No i18n
		{
			boolean checked = !element.hasAttr("checked"); // No i18n
			if (checked)
			{
				element.attr("checked", "checked"); // No i18n
			}
			else
			{
				element.removeAttr("checked"); // No i18n
			}
			record("SET_CHECK", element, String.valueOf(checked)); // No i18n
			return;
		}
		m_focused = element.is("input, textarea") ? element : null; // No i18n
		record("CLICK", element, null); // No i18n
	}

	/** Text typed on the device: it goes into the text field that has the focus. */
	public synchronized void type(String text)
	{
		if (m_page == null || m_focused == null || text == null)
		{
			return;
		}
		String value = m_focused.attr("value") + text; // No i18n
		m_focused.attr("value", value); // No i18n
		record("SET_VALUE", m_focused, value); // No i18n
	}

	/** The recordings since the last call, oldest first, as the agent hands them on. */
	public synchronized JSONArray takeRecordings()
	{
		JSONArray recordings = new JSONArray(m_recordings);
		m_recordings.clear();
		return recordings;
	}

	/**
	 * The elements of the open page that the selector ({"type", "value"}) and filters find, in
	 * page order; empty when no page is open.
	 */
	public synchronized List<Element> select(JSONObject selector, JSONArray filters)
	{
		List<Element> found = new ArrayList<Element>();
		if (m_page == null)
		{
			return found;
		}
		String value = selector.optString("value", ""); // No i18n
		switch (selector.optString("type", "")) // No i18n
		{
			case "css": // No i18n
				found.addAll(m_page.select(value));
				break;
			case "xpath": // No i18n
				found.addAll(m_page.selectXpath(value));
				break;
			case "id": // No i18n
				found.addAll(m_page.getElementsByAttributeValue("id", value)); // No i18n
				break;
			case "name": // No i18n
				found.addAll(m_page.getElementsByAttributeValue("name", value)); // No i18n
				break;
			case "tag": // No i18n
				found.addAll(m_page.getElementsByTag(value));
				break;
			default:
				throw new IllegalArgumentException("Unknown selector type: " + selector); // No i18n
		}
		for (int i = 0; filters != null && i < filters.length(); i++)
		{
			JSONObject filter = filters.getJSONObject(i);
			String type = filter.optString("type"); // No i18n
			List<Element> kept = new ArrayList<Element>();
			if ("index".equals(type)) // No i18n
			{
				int index = filter.optInt("value", 0); // No i18n
				if (index >= 0 && index < found.size())
				{
					kept.add(found.get(index));
				}
			}
			else
			{
				for (Element element : found)
				{
					if ("attribute".equals(type) ? filter.optString("value").equals(element.attr(filter.optString("name"))) // No i18n
							: element.text().contains(filter.optString("value"))) // No i18n
					{
						kept.add(element);
					}
				}
			}
			found = kept;
		}
		return found;
	}

	/**
	 * Sets the value of a form field (a check box is checked for "true"), as a script would; the
	 * screen is drawn again to show it.
	 */
	public void setValue(Element element, String value)
	{
		synchronized (this)
		{
			if ("checkbox".equalsIgnoreCase(element.attr("type"))) // No i18n
			{
				if (Boolean.parseBoolean(value))
				{
					element.attr("checked", "checked"); // No i18n
				}
				else
				{
					element.removeAttr("checked"); // No i18n
				}
			}
			else
			{
				element.attr("value", value == null ? "" : value); // No i18n
			}
		}
		m_device.drawFrame("Set " + element.attr("name") + ": " + value); // No i18n
	}

	/**
	 * Turns inspection on (with the elements found) or off. The screen highlights the inspected
	 * elements ("&gt;" before their rows) and their XPaths are handed on once each; while
	 * inspection is on, a tap inspects the element under it instead of clicking it.
	 */
	public void inspect(List<Element> elements, boolean on)
	{
		synchronized (this)
		{
			m_inspecting = on;
			if (elements.isEmpty() && m_highlighted.isEmpty())
			{
				m_inspected.clear();
				return;
			}
			m_inspected.clear();
			m_highlighted.clear();
			m_highlighted.addAll(elements);
			for (Element element : elements)
			{
				m_inspected.add(xpath(element));
			}
		}
		m_device.drawFrame(elements.isEmpty() ? "Inspect off" : "Inspect: " + elements.size()); // No i18n
	}

	/** The XPath of the next inspected element not yet handed on, or "" when there is none. */
	public synchronized String takeInspected()
	{
		return m_inspected.isEmpty() ? "" : m_inspected.remove(0);
	}

	/** The element's path from the document root, e.g. /html/body/form/input[2]. */
	public static String xpath(Element element)
	{
		StringBuilder path = new StringBuilder();
		for (Element at = element; at != null && !(at instanceof Document); at = at.parent())
		{
			int index = 1;
			int count = 0;
			Element parent = at.parent();
			for (Element sibling : parent == null ? new Elements(at) : parent.children())
			{
				if (sibling.tagName().equals(at.tagName()))
				{
					count++;
					if (sibling == at)
					{
						index = count;
					}
				}
			}
			path.insert(0, "/" + at.tagName() + (count > 1 ? "[" + index + "]" : "")); // No i18n
		}
		return path.toString();
	}

	private List<Element> rows()
	{
		return m_page.body().select(s_ROWS);
	}

	private static String label(Element element)
	{
		if ("checkbox".equalsIgnoreCase(element.attr("type"))) // No i18n
		{
			return (element.hasAttr("checked") ? "[x] " : "[ ] ") + element.attr("name"); // No i18n
		}
		if (element.is("input, textarea, select")) // No i18n
		{
			String value = element.attr("value"); // No i18n
			return "[" + (value.isEmpty() ? element.attr("placeholder").isEmpty() ? element.attr("name") : element.attr("placeholder") : value) + "]"; // No i18n
		}
		return element.text();
	}

	private void record(String type, Element element, String value)
	{
		JSONObject recording = new JSONObject().put("type", type).put("url", m_url).put("xpath", xpath(element)) // No i18n
			.put("html", m_page.outerHtml()); // No i18n
		if (value != null)
		{
			recording.put("parameters", new JSONObject().put("value", value)); // No i18n
		}
		m_recordings.add(recording);
	}

	/** The page of the address from the test sites, or a "page not found" page. */
	private static String load(String url)
	{
		String resource = null;
		try
		{
			URI uri = new URI(url);
			if (uri.getHost() != null)
			{
				String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath(); // No i18n
				resource = "/cloud/web/" + uri.getHost() + (path.endsWith("/") ? path + "index.html" : path); // No i18n
			}
		}
		catch (Exception e)
		{
			// not an address: the page is not found
		}
		if (resource != null && !resource.contains(".."))
		{
			try (InputStream in = CloudBrowser.class.getResourceAsStream(resource))
			{
				if (in != null)
				{
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
			catch (IOException e)
			{
				// read as not found
			}
		}
		return "<html><head><title>Page not found</title></head><body><h1>Page not found</h1><p>" // No i18n
			+ escape(url) + "</p></body></html>"; // No i18n
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); // No i18n
	}
}
