// Replacement of outside code: reads HTML (which need not be well-formed XML) into a DOM, and reads its elements.
package com.mc.util.html;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil
{
	private static final Set<String> s_voidTags = new HashSet<String>(Arrays.asList(
		"area", "base", "br", "col", "embed", "hr", "img", "input", "link", "meta", "param", "source", "track", "wbr"));
	private static final Pattern s_token = Pattern.compile("<!--.*?-->|<!\\[CDATA\\[.*?]]>|<![^>]*>|<\\?[^>]*>|</\\s*([\\w:-]+)\\s*>|<([\\w:-]+)((?:[^>\"']|\"[^\"]*\"|'[^']*')*?)(/?)>", Pattern.DOTALL);
	private static final Pattern s_attribute = Pattern.compile("([^\\s=/]+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+)))?");

	/**
	 * Builds a DOM from HTML: tag names in lower case, void elements closed, unclosed elements
	 * closed by their parent's end tag, comments and declarations dropped.
	 */
	public static Document parseHtml(String html) throws ParserConfigurationException
	{
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = null;
		Deque<Node> open = new ArrayDeque<Node>();
		open.push(document);
		Matcher token = s_token.matcher(html == null ? "" : html);
		int last = 0;
		while (token.find())
		{
			addText(document, open.peek(), html.substring(last, token.start()));
			last = token.end();
			if (token.group(1) != null)
			{
				close(open, token.group(1).toLowerCase(Locale.ROOT));
			}
			else if (token.group(2) != null)
			{
				String tag = token.group(2).toLowerCase(Locale.ROOT);
				Element element;
				try
				{
					element = document.createElement(tag);
				}
				catch (RuntimeException e)
				{
					continue;
				}
				Matcher attribute = s_attribute.matcher(token.group(3));
				while (attribute.find())
				{
					String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
					try
					{
						element.setAttribute(attribute.group(1).toLowerCase(Locale.ROOT), value == null ? "" : unescape(value));
					}
					catch (RuntimeException e)
					{
						// not a valid attribute name: dropped
					}
				}
				if (open.peek() == document)
				{
					if (root != null)
					{
						root.appendChild(element);
					}
					else
					{
						root = element;
						document.appendChild(element);
					}
				}
				else
				{
					open.peek().appendChild(element);
				}
				if (token.group(4).isEmpty() && !s_voidTags.contains(tag))
				{
					open.push(element);
				}
			}
		}
		addText(document, open.peek(), html == null ? "" : html.substring(last));
		return document;
	}

	private static void close(Deque<Node> open, String tag)
	{
		for (Node node : open)
		{
			if (node instanceof Element && ((Element) node).getTagName().equals(tag))
			{
				while (open.pop() != node)
				{
					// closes the elements left open inside it
				}
				return;
			}
		}
	}

	private static void addText(Document document, Node parent, String text)
	{
		if (parent != document && !text.isEmpty())
		{
			parent.appendChild(document.createTextNode(unescape(text)));
		}
	}

	private static String unescape(String text)
	{
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", "\u00a0").replace("&amp;", "&");
	}

	/** The element's tag name in lower case. */
	public static String getTagName(Element element)
	{
		return element.getTagName().toLowerCase(Locale.ROOT);
	}

	/** Whether the element is a check box or a radio button. */
	public static boolean isCheckboxTag(Element element)
	{
		String type = element.getAttribute("type").toLowerCase(Locale.ROOT);
		return "input".equals(getTagName(element)) && ("checkbox".equals(type) || "radio".equals(type));
	}
}
