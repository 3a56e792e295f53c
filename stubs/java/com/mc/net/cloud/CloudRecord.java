// Stand-in for the device cloud: one entry of the cloud's data file (an element with its attributes and children).
package com.mc.net.cloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An element of cloud.xml: its kind (the element name, e.g. "Device"), its attributes and its
 * child records. Capitalised attributes are object-model properties; lower-case ones are the
 * cloud's own settings.
 */
public class CloudRecord
{
	private final String m_kind;
	private final Map<String, String> m_attributes = new LinkedHashMap<String, String>();
	private final List<CloudRecord> m_children = new ArrayList<CloudRecord>();

	public CloudRecord(String kind)
	{
		m_kind = kind;
	}

	static CloudRecord fromElement(Element element)
	{
		CloudRecord record = new CloudRecord(element.getTagName());
		NamedNodeMap attributes = element.getAttributes();
		for(int i = 0; i < attributes.getLength(); i++)
			record.m_attributes.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		NodeList children = element.getChildNodes();
		for(int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if(child instanceof Element)
				record.m_children.add(fromElement((Element)child));
		}
		return record;
	}

	public String getKind()
	{
		return m_kind;
	}

	public String get(String attribute)
	{
		return m_attributes.get(attribute);
	}

	public String get(String attribute, String defaultValue)
	{
		String value = m_attributes.get(attribute);
		return value == null ? defaultValue : value;
	}

	public int getInt(String attribute, int defaultValue)
	{
		try
		{
			return Integer.parseInt(m_attributes.get(attribute).trim());
		}
		catch(RuntimeException e)
		{
			return defaultValue;
		}
	}

	public boolean getBool(String attribute, boolean defaultValue)
	{
		String value = m_attributes.get(attribute);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	/** @return the object-model properties: the attributes whose name starts with a capital */
	public Map<String, String> getProperties()
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		for(Map.Entry<String, String> entry : m_attributes.entrySet())
			if(Character.isUpperCase(entry.getKey().charAt(0)))
				result.put(entry.getKey(), entry.getValue());
		return result;
	}

	public Map<String, String> getAttributes()
	{
		return Collections.unmodifiableMap(m_attributes);
	}

	public List<CloudRecord> getChildren()
	{
		return Collections.unmodifiableList(m_children);
	}

	/** @return the children of one kind */
	public List<CloudRecord> getChildren(String kind)
	{
		List<CloudRecord> result = new ArrayList<CloudRecord>();
		for(CloudRecord child : m_children)
			if(child.m_kind.equals(kind))
				result.add(child);
		return result;
	}

	/** @return every record of the kind in this record's subtree, this one included */
	public List<CloudRecord> findAll(String kind)
	{
		List<CloudRecord> result = new ArrayList<CloudRecord>();
		if(m_kind.equals(kind))
			result.add(this);
		for(CloudRecord child : m_children)
			result.addAll(child.findAll(kind));
		return result;
	}

	@Override
	public String toString()
	{
		return m_kind + m_attributes;
	}
}
