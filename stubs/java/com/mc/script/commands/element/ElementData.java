// Replacement of outside code: the named parameters of a script element or helper and their XML form.
package com.mc.script.commands.element;

import com.mc.common.DataNode;
import com.mc.common.Log;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds parameters by their XML key, each with a typed default (String, Integer, Boolean or
 * Double), and the helpers that an element carries as child nodes named after the helper class.
 * Helper nodes are found in the node's XML, so only the DataNode's own XML form is relied on.
 */
abstract class ElementData
{
	protected final Map<String, Object> m_values = new LinkedHashMap<String, Object>();
	private final Map<Class<? extends ElementHelper>, ElementHelper> m_helpers = new LinkedHashMap<Class<? extends ElementHelper>, ElementHelper>();

	/** Declares a parameter and its default; the default's type is the parameter's type. */
	protected void define(String key, Object defaultValue)
	{
		m_values.put(key, defaultValue);
	}

	/** Declares a helper kind that this element may carry. */
	protected void defineHelper(Class<? extends ElementHelper> helperClass)
	{
		m_helpers.put(helperClass, null);
	}

	protected String getStringValue(String key)
	{
		Object value = m_values.get(key);
		return value == null ? null : value.toString();
	}

	protected int getIntValue(String key)
	{
		Object value = m_values.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	protected double getDoubleValue(String key)
	{
		Object value = m_values.get(key);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	protected boolean getBoolValue(String key)
	{
		return Boolean.TRUE.equals(m_values.get(key));
	}

	protected void setValue(String key, Object value)
	{
		m_values.put(key, value);
	}

	/** The helper of the given kind, or null when this element has none. */
	protected <T extends ElementHelper> T getHelper(Class<T> helperClass)
	{
		return helperClass.cast(m_helpers.get(helperClass));
	}

	/** The helper of the given kind, made with its defaults when this element has none yet. */
	protected <T extends ElementHelper> T getAlwaysHelper(Class<T> helperClass)
	{
		T helper = getHelper(helperClass);
		if (helper == null)
		{
			try
			{
				helper = helperClass.getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException("Cannot create helper " + helperClass.getSimpleName(), e);
			}
			m_helpers.put(helperClass, helper);
		}
		return helper;
	}

	/** The keys of the parameters, in the order they were declared. */
	protected String[] getParameterNames()
	{
		List<String> names = new ArrayList<String>(m_values.keySet());
		return names.toArray(new String[names.size()]);
	}

	/** Writes every parameter, then every helper present as a child node. */
	protected DataNode writeTo(DataNode node, boolean minimal)
	{
		for (Map.Entry<String, Object> entry : m_values.entrySet())
		{
			Object value = entry.getValue();
			if (value instanceof Integer)
			{
				node.putInt(entry.getKey(), (Integer) value);
			}
			else if (value instanceof Boolean)
			{
				node.putBool(entry.getKey(), (Boolean) value);
			}
			else
			{
				node.putString(entry.getKey(), value == null ? "" : value.toString());
			}
		}
		for (ElementHelper helper : m_helpers.values())
		{
			if (helper != null)
			{
				node.addChild(helper.toDataNode(minimal));
			}
		}
		return node;
	}

	/** Reads the parameters the node holds (others keep their values) and the helpers it carries. */
	protected void readFrom(DataNode node, boolean minimal)
	{
		for (Map.Entry<String, Object> entry : m_values.entrySet())
		{
			String key = entry.getKey();
			if (!node.contains(key))
			{
				continue;
			}
			Object current = entry.getValue();
			try
			{
				if (current instanceof Integer)
				{
					entry.setValue(node.getInt(key));
				}
				else if (current instanceof Boolean)
				{
					entry.setValue(node.getBool(key));
				}
				else if (current instanceof Double)
				{
					String text = node.getString(key);
					entry.setValue(text == null || text.trim().isEmpty() ? 0.0 : Double.parseDouble(text.trim()));
				}
				else
				{
					entry.setValue(node.getString(key));
				}
			}
			catch (RuntimeException e)
			{
				Log.error("Bad value for " + key + " in " + node.getName(), e);
			}
		}
		if (m_helpers.isEmpty())
		{
			return;
		}
		Element root = parse(node.toXML());
		for (Class<? extends ElementHelper> helperClass : new ArrayList<Class<? extends ElementHelper>>(m_helpers.keySet()))
		{
			Element child = root == null ? null : findChild(root, helperClass.getSimpleName());
			if (child != null)
			{
				getAlwaysHelper(helperClass).fromDataNode(DataNode.fromXML(toXML(child)), minimal);
			}
		}
	}

	private static Element parse(String xml)
	{
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			return builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		}
		catch (Exception e)
		{
			Log.error("Unable to read script element XML", e);
			return null;
		}
	}

	private static Element findChild(Element parent, String name)
	{
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element && name.equals(((Element) child).getTagName()))
			{
				return (Element) child;
			}
		}
		return null;
	}

	private static String toXML(Element element)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(element), new StreamResult(writer));
			return writer.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Unable to write script element XML", e);
		}
	}
}
