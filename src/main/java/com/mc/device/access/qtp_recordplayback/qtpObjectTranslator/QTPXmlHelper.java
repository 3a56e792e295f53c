package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.common.DataNode;
import com.mc.common.Log;

import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Base64;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the QTP XML of a data node.
 * <p>
 * An object description is an "Element" tag (attributes Name and Type) holding one "Property" tag
 * (attributes Name and Value) per mapped value; objects nest inside their parent, e.g. a KDAText
 * inside its KDADevice. A method call is a "command" tag (attribute name) holding one "parameter"
 * tag (attributes name, type, value) per argument, in argument order.
 * <p>
 * The property maps used throughout the translators map a data node key (the left side) to the
 * name written in the QTP XML (the right side).
 */
public class QTPXmlHelper
{
	public static final String ELEMENT_TAG = "Element";
	public static final String PROPERTY_TAG = "Property";
	public static final String COMMAND_TAG = "command";
	public static final String PARAMETER_TAG = "parameter";
	public static final String OBJECT_ID = "KDAObjectID";
	/** Data node key holding the name the object repository knows the object by. */
	public static final String QTP_NAME = "QTPName";

	private final Map<String, String> m_propertyMap;
	private final String m_objectType;
	private final String m_objectName;
	private final Document m_document;
	private final Element m_parentElement;
	private final Set<String> m_parameterOnlyProperties;
	private Element m_childElement;

	/**
	 * @param propertyMap data node key to QTP property name
	 * @param objectType QTP type of the written object, e.g. "KDAImage"
	 * @param objectName name of the written object, used unless the node holds a QTPName
	 * @param document the document written into
	 * @param parentElement the object the new one is added to, or null to add it at the top
	 * @param parameterOnlyProperties keys that are method arguments only and never written as
	 *            properties; may be null
	 */
	public QTPXmlHelper(Map<String, String> propertyMap, String objectType, String objectName, Document document,
			Element parentElement, Set<String> parameterOnlyProperties)
	{
		m_propertyMap = propertyMap;
		m_objectType = objectType;
		m_objectName = objectName;
		m_document = document;
		m_parentElement = parentElement;
		m_parameterOnlyProperties = parameterOnlyProperties;
	}

	/**
	 * Adds the object with its mapped properties to the document.
	 *
	 * @return the whole document as XML text
	 */
	public String invoke(DataNode dataNode)
	{
		return write(dataNode, true);
	}

	/**
	 * Adds the object to the document with no property but its KDAObjectID.
	 *
	 * @return the whole document as XML text
	 */
	public String invokeNoProperties(DataNode dataNode)
	{
		return write(dataNode, false);
	}

	/** @return the element added by the last invoke, or null before it. */
	public Element getChildElement()
	{
		return m_childElement;
	}

	private String write(DataNode dataNode, boolean withProperties)
	{
		if (m_document == null)
		{
			return null;
		}
		String name = m_objectName;
		if (dataNode != null && dataNode.get(QTP_NAME) != null && !dataNode.get(QTP_NAME).isEmpty())
		{
			name = dataNode.get(QTP_NAME);
		}
		Element child = createElement(m_document, name, m_objectType);
		boolean idWritten = false;
		if (dataNode != null && withProperties && m_propertyMap != null)
		{
			for (Map.Entry<String, String> entry : m_propertyMap.entrySet())
			{
				if (m_parameterOnlyProperties != null && m_parameterOnlyProperties.contains(entry.getKey()))
				{
					continue;
				}
				String value = dataNode.get(entry.getKey());
				if (value != null)
				{
					addProperty(m_document, child, entry.getValue(), value);
					idWritten |= OBJECT_ID.equalsIgnoreCase(entry.getValue());
				}
			}
		}
		if (!idWritten && dataNode != null && dataNode.get(OBJECT_ID) != null)
		{
			addProperty(m_document, child, OBJECT_ID, dataNode.get(OBJECT_ID));
		}
		if (m_parentElement != null)
		{
			m_parentElement.appendChild(child);
		}
		else if (m_document.getDocumentElement() != null)
		{
			m_document.getDocumentElement().appendChild(child);
		}
		else
		{
			m_document.appendChild(child);
		}
		m_childElement = child;
		return toXML(m_document);
	}

	/** @return a new, unattached object element. */
	static Element createElement(Document document, String name, String type)
	{
		Element element = document.createElement(ELEMENT_TAG);
		element.setAttribute("Name", name == null ? "" : name);
		element.setAttribute("Type", type == null ? "" : type);
		return element;
	}

	/** Adds a Property tag to an object element. */
	static void addProperty(Document document, Element element, String name, String value)
	{
		Element property = document.createElement(PROPERTY_TAG);
		property.setAttribute("Name", name);
		property.setAttribute("Value", value);
		element.appendChild(property);
	}

	/** @return the document as XML text without the XML declaration, or null on failure. */
	static String toXML(Document document)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(out));
			return out.toString();
		}
		catch (TransformerException e)
		{
			Log.error(e);
			return null;
		}
	}

	/**
	 * Writes the method call XML of a command, with no property map: each argument is read from
	 * the data node under its own name.
	 */
	public static String getCommandLineParameters(DataNode dataNode, String commandName, CommandParameters[] parameters)
	{
		return getCommandLineParameters(dataNode, commandName, parameters, null);
	}

	/**
	 * Writes the method call XML of a command: one parameter per entry of {@code parameters}, in
	 * that order. An argument's value is read from the data node under the key that the property
	 * map maps to the argument's name, else under the argument's own name; a missing value is
	 * written empty. A null array gives a call with no argument.
	 */
	public static String getCommandLineParameters(DataNode dataNode, String commandName, CommandParameters[] parameters,
			Map<String, String> propertyMap)
	{
		StringBuilder xml = new StringBuilder();
		xml.append('<').append(COMMAND_TAG).append(" name=\"").append(escape(commandName)).append("\">");
		if (parameters != null)
		{
			for (CommandParameters parameter : parameters)
			{
				if (parameter == null || parameter.getCommandParameter() == null)
				{
					continue;
				}
				String value = readValue(dataNode, parameter.getCommandParameter(), propertyMap);
				xml.append('<').append(PARAMETER_TAG);
				xml.append(" name=\"").append(escape(parameter.getCommandParameter())).append('"');
				if (parameter.getCommandParameterType() != null)
				{
					xml.append(" type=\"").append(escape(parameter.getCommandParameterType())).append('"');
				}
				xml.append(" value=\"").append(escape(value == null ? "" : value)).append("\"/>");
			}
		}
		xml.append("</").append(COMMAND_TAG).append('>');
		return xml.toString();
	}

	private static String readValue(DataNode dataNode, String parameterName, Map<String, String> propertyMap)
	{
		if (dataNode == null)
		{
			return null;
		}
		if (propertyMap != null)
		{
			for (Map.Entry<String, String> entry : propertyMap.entrySet())
			{
				if (parameterName.equalsIgnoreCase(entry.getValue()) && dataNode.get(entry.getKey()) != null)
				{
					return dataNode.get(entry.getKey());
				}
			}
		}
		return dataNode.get(parameterName);
	}

	private static String escape(String text)
	{
		if (text == null)
		{
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * @return the image as Base64 PNG text, or null for no image or on failure
	 */
	public static String convertImage(RenderedImage image)
	{
		if (image == null)
		{
			return null;
		}
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return Base64.getEncoder().encodeToString(out.toByteArray());
		}
		catch (IOException e)
		{
			Log.error(e);
			return null;
		}
	}
}
