package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.common.DataNode;
import com.mc.common.Log;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads QTP XML values into a data node (the reverse of {@link QTPXmlHelper}).
 * <p>
 * The maps given here are the translators' reverse maps: the lower-cased QTP XML name maps to the
 * data node key. A name the map does not know is kept under its own name.
 */
public class QTPDAHelper
{
	public QTPDAHelper()
	{
	}

	/**
	 * Builds a data node from the Property tags of an object description.
	 *
	 * @param reverseMap lower-cased QTP property name to data node key
	 * @param daObjectName name of the new node (the element it stands for, e.g. "HelperWaitText")
	 * @param nodeList the Property tags; null gives an empty node
	 * @param daObjectType kind of element ("command" or "helper"); the node's name carries the
	 *            element, so this is only logged
	 */
	public DataNode invoke(Map<String, String> reverseMap, String daObjectName, NodeList nodeList, String daObjectType)
	{
		DataNode dataNode = new DataNode(daObjectName);
		if (nodeList == null)
		{
			return dataNode;
		}
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			String[] nameValue = readNameValue(nodeList.item(i));
			if (nameValue != null)
			{
				dataNode.put(toKey(reverseMap, nameValue[0]), nameValue[1]);
			}
		}
		Log.debug3("QTPDAHelper", daObjectType + " " + daObjectName + ": " + dataNode.toXML()); // No i18n
		return dataNode;
	}

	/**
	 * Copies the arguments of a method call into a data node.
	 *
	 * @param reverseMap lower-cased argument name to data node key
	 * @param commandXml the method call ("command" tag with "parameter" tags); null or unreadable
	 *            XML copies nothing
	 * @param daObjectType kind of element, e.g. "command" or "helper"
	 * @param daObjectName name given to a new node when {@code target} is null
	 * @param target node the values go into, or null for a new one
	 * @return the node the values went into
	 */
	public DataNode invoke(Map<String, String> reverseMap, String commandXml, String daObjectType, String daObjectName,
			DataNode target)
	{
		DataNode dataNode = target != null ? target : new DataNode(daObjectName);
		Document document = parse(commandXml);
		if (document == null)
		{
			return dataNode;
		}
		NodeList parameters = document.getElementsByTagName(QTPXmlHelper.PARAMETER_TAG);
		for (int i = 0; i < parameters.getLength(); i++)
		{
			String[] nameValue = readNameValue(parameters.item(i));
			if (nameValue != null)
			{
				dataNode.put(toKey(reverseMap, nameValue[0]), nameValue[1]);
			}
		}
		return dataNode;
	}

	private static String toKey(Map<String, String> reverseMap, String name)
	{
		if (reverseMap != null)
		{
			String key = reverseMap.get(name.toLowerCase());
			if (key == null)
			{
				key = reverseMap.get(name);
			}
			if (key != null)
			{
				return key;
			}
		}
		return name;
	}

	/** @return the "name" and "value" attributes of a tag (any case), or null when it lacks them. */
	static String[] readNameValue(Node node)
	{
		NamedNodeMap attributes = node.getAttributes();
		if (attributes == null)
		{
			return null;
		}
		String name = null;
		String value = null;
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Node attribute = attributes.item(i);
			if (attribute.getNodeName().equalsIgnoreCase("name"))
			{
				name = attribute.getNodeValue();
			}
			else if (attribute.getNodeName().equalsIgnoreCase("value"))
			{
				value = attribute.getNodeValue();
			}
		}
		return name == null || value == null ? null : new String[] { name, value };
	}

	/** @return the parsed document, or null for null or unreadable XML. */
	static Document parse(String xml)
	{
		if (xml == null || xml.trim().isEmpty())
		{
			return null;
		}
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception e)
		{
			Log.error("Cannot read QTP XML", e); // No i18n
			return null;
		}
	}
}
