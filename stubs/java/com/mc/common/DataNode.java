// Replacement of outside code: an XML element tree of named values.
package com.mc.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An element with a name, an optional text value, named values ({@code put}/{@code get}, written
 * as XML attributes) and child elements ({@link #addChild}). {@link #toXML()} writes it as XML
 * text and {@link #fromXML(String)} reads it back.
 */
public class DataNode
{
	private String m_name;
	private String m_value;
	private final Map<String, String> m_values = new LinkedHashMap<String, String>();
	private final List<DataNode> m_children = new ArrayList<DataNode>();

	public DataNode(String name)
	{
		this(name, null);
	}

	public DataNode(String name, String value)
	{
		m_name = name;
		m_value = value;
	}

	/** @return a new, empty node named "command", the root of a recorded command. */
	public static DataNode createCommandNode()
	{
		return new DataNode("command"); // No i18n
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	/** @return the node's own text, or null. */
	public String getValue()
	{
		return m_value;
	}

	public void setValue(String value)
	{
		m_value = value;
	}

	// ---- named values

	/** Sets a named value; a null value removes it. */
	public void put(String key, String value)
	{
		if (value == null)
		{
			m_values.remove(key);
		}
		else
		{
			m_values.put(key, value);
		}
	}

	public void putString(String key, String value)
	{
		put(key, value);
	}

	public void putInt(String key, int value)
	{
		put(key, Integer.toString(value));
	}

	public void putBool(String key, boolean value)
	{
		put(key, Boolean.toString(value));
	}

	/**
	 * @return the named value, else the text of the first child element of that name, else null.
	 */
	public String get(String key)
	{
		String value = m_values.get(key);
		if (value == null)
		{
			DataNode child = getChild(key);
			if (child != null)
			{
				value = child.getValue();
			}
		}
		return value;
	}

	public String getString(String key)
	{
		return get(key);
	}

	/** @return the value as a whole number (a decimal value is cut), 0 when absent or not a number. */
	public int getInt(String key)
	{
		String value = get(key);
		if (value == null)
		{
			return 0;
		}
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			try
			{
				return (int) Double.parseDouble(value.trim());
			}
			catch (NumberFormatException e2)
			{
				return 0;
			}
		}
	}

	/** @return true when the value is "true" (any case). */
	public boolean getBool(String key)
	{
		String value = get(key);
		return value != null && Boolean.parseBoolean(value.trim());
	}

	/** @return whether a named value or child element of that name exists. */
	public boolean contains(String key)
	{
		return m_values.containsKey(key) || getChild(key) != null;
	}

	public void remove(String key)
	{
		m_values.remove(key);
	}

	/** @return a view of the named values */
	public Variables getVariables()
	{
		return new Variables();
	}

	/** A read-only view of a node's named values. */
	public class Variables
	{
		/** @return the names, in the order they were first set */
		public Set<String> keys()
		{
			return Collections.unmodifiableSet(new java.util.LinkedHashSet<String>(m_values.keySet()));
		}

		public String get(String key)
		{
			return m_values.get(key);
		}
	}

	// ---- children

	public void addChild(DataNode child)
	{
		m_children.add(child);
	}

	public boolean removeChild(DataNode child)
	{
		return m_children.remove(child);
	}

	/** @return the child elements (a live list). */
	public List<DataNode> getChildren()
	{
		return m_children;
	}

	/** @return the first child element, or null. */
	public DataNode getFirstChild()
	{
		return m_children.isEmpty() ? null : m_children.get(0);
	}

	/** @return the first child element of that name, or null. */
	public DataNode getChild(String name)
	{
		for (DataNode child : m_children)
		{
			if (child.m_name != null && child.m_name.equals(name))
			{
				return child;
			}
		}
		return null;
	}

	// ---- XML

	/** @return the node as XML text: named values as attributes, children as elements. */
	public String toXML()
	{
		StringBuilder out = new StringBuilder();
		write(out);
		return out.toString();
	}

	private void write(StringBuilder out)
	{
		out.append('<').append(m_name);
		for (Map.Entry<String, String> entry : m_values.entrySet())
		{
			out.append(' ').append(entry.getKey()).append("=\"").append(escape(entry.getValue())).append('"');
		}
		if (m_children.isEmpty() && (m_value == null || m_value.isEmpty()))
		{
			out.append("/>");
			return;
		}
		out.append('>');
		if (m_value != null)
		{
			out.append(escape(m_value));
		}
		for (DataNode child : m_children)
		{
			child.write(out);
		}
		out.append("</").append(m_name).append('>');
	}

	private static String escape(String text)
	{
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\n': out.append("&#10;"); break;
				case '\r': out.append("&#13;"); break;
				case '\t': out.append("&#9;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Reads a node written by {@link #toXML()} (or any XML element: attributes become named
	 * values, child elements become children, text becomes the value).
	 *
	 * @return the root node, or null when the text is not XML
	 */
	public static DataNode fromXML(String xml)
	{
		try
		{
			return fromElement(XMLUtil.parseXML(xml));
		}
		catch (ParserException e)
		{
			Log.error("DataNode: cannot parse XML", e);
			return null;
		}
	}

	/** @return the tree of a DOM element. */
	public static DataNode fromElement(Element element)
	{
		DataNode node = new DataNode(element.getTagName());
		for (int i = 0; i < element.getAttributes().getLength(); i++)
		{
			Node attribute = element.getAttributes().item(i);
			node.m_values.put(attribute.getNodeName(), attribute.getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		NodeList list = element.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node item = list.item(i);
			if (item.getNodeType() == Node.ELEMENT_NODE)
			{
				node.m_children.add(fromElement((Element) item));
			}
			else if (item.getNodeType() == Node.TEXT_NODE || item.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				text.append(item.getNodeValue());
			}
		}
		String value = text.toString();
		if (!value.trim().isEmpty() || (node.m_children.isEmpty() && !value.isEmpty()))
		{
			node.m_value = value;
		}
		return node;
	}

	@Override
	public String toString()
	{
		return toXML();
	}
}
