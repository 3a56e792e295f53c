// Replacement of outside code: the DOM of a recorded web page, indexed for picking elements by tag, id, name, text or XPath.
package com.mc.ui.framework.scripting_support;

import com.mc.common.Log;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds a page's document and indexes its elements by tag, by name attribute, by id and by their
 * own text. Elements of head, script, style and meta are left out of the choices (filterElement).
 */
public class WebPanelDataModel
{
	private static final Set<String> s_ignoredTags = new LinkedHashSet<String>(java.util.Arrays.asList("head", "script", "style", "meta", "link", "title", "noscript")); // No i18n

	private Document m_document;
	private String m_cssXPath = "";
	private Element m_selectedElement;

	private final Map<String, List<Element>> m_tagElements = new LinkedHashMap<String, List<Element>>();
	private final Map<String, List<Element>> m_nameElements = new LinkedHashMap<String, List<Element>>();
	private final Map<String, List<Element>> m_textElements = new LinkedHashMap<String, List<Element>>();
	private final Map<String, Element> m_idElements = new LinkedHashMap<String, Element>();
	private boolean m_isIndexed = false;

	/** A model for web element and web click commands. */
	public static WebPanelDataModel createWebElementModel()
	{
		return new WebPanelDataModel();
	}

	// Document

	public Document getDocument()
	{
		return m_document;
	}

	public synchronized void setDocument(Document document)
	{
		m_document = document;
		clearCollections();
	}

	/** Parses the page (as XML/XHTML) and makes it the document; an empty DOM (none fetched) leaves none. */
	public void parseDOM(String dom) throws SAXException, IOException
	{
		if (dom == null || dom.isEmpty())
		{
			setDocument(null);
			return;
		}
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// namespace aware, so that an attribute's getLocalName() gives its name, as the panel reads it
			factory.setNamespaceAware(true);
			factory.setValidating(false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); // No i18n
			DocumentBuilder builder = factory.newDocumentBuilder();
			setDocument(builder.parse(new InputSource(new StringReader(dom))));
		}
		catch (ParserConfigurationException e)
		{
			throw new IOException(e);
		}
	}

	public synchronized void clearCollections()
	{
		m_tagElements.clear();
		m_nameElements.clear();
		m_textElements.clear();
		m_idElements.clear();
		m_isIndexed = false;
	}

	public String getCSSXPath()
	{
		return m_cssXPath;
	}

	public void setCSSXPath(String cssXPath)
	{
		m_cssXPath = cssXPath;
	}

	public Element getSelectedElement()
	{
		return m_selectedElement;
	}

	public void setSelectedElement(Element element)
	{
		m_selectedElement = element;
	}

	/** Whether the element may be offered as a choice. */
	public boolean filterElement(Element element)
	{
		for (Node node = element; node instanceof Element; node = node.getParentNode())
		{
			if (s_ignoredTags.contains(node.getNodeName().toLowerCase()))
			{
				return false;
			}
		}
		return true;
	}

	// Indexes

	private synchronized void index()
	{
		if (m_isIndexed || m_document == null)
		{
			return;
		}
		NodeList all = m_document.getElementsByTagName("*"); // No i18n
		for (int i = 0; i < all.getLength(); i++)
		{
			Element element = (Element) all.item(i);
			add(m_tagElements, element.getTagName(), element);
			if (element.hasAttribute("name")) // No i18n
			{
				add(m_nameElements, element.getAttribute("name"), element); // No i18n
			}
			if (element.hasAttribute("id") && !m_idElements.containsKey(element.getAttribute("id"))) // No i18n
			{
				m_idElements.put(element.getAttribute("id"), element); // No i18n
			}
			String text = ownText(element);
			if (text.length() > 0)
			{
				add(m_textElements, text, element);
			}
		}
		m_isIndexed = true;
	}

	private static void add(Map<String, List<Element>> map, String key, Element element)
	{
		List<Element> list = map.get(key);
		if (list == null)
		{
			list = new ArrayList<Element>();
			map.put(key, list);
		}
		list.add(element);
	}

	private static String ownText(Element element)
	{
		StringBuilder text = new StringBuilder();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				text.append(child.getNodeValue());
			}
		}
		return text.toString().trim();
	}

	public Map<String, List<Element>> getTagElementListMap()
	{
		index();
		return m_tagElements;
	}

	public Map<String, List<Element>> getNameElementListMap()
	{
		index();
		return m_nameElements;
	}

	public Map<String, List<Element>> getTextElementListMap()
	{
		index();
		return m_textElements;
	}

	public String[] getAllNodeIdsArray()
	{
		index();
		return m_idElements.keySet().toArray(new String[0]);
	}

	public String[] getAllNodeNamesArray()
	{
		index();
		return m_nameElements.keySet().toArray(new String[0]);
	}

	/** The texts of the elements that show text. */
	public String[] getFoundTextContent()
	{
		index();
		return m_textElements.keySet().toArray(new String[0]);
	}

	public Element getElementByID(String id)
	{
		index();
		return m_idElements.get(id);
	}

	// Searches

	public List<Element> getElementsWithTagAttributeValue(String tag, String attribute, String value)
	{
		List<Element> result = new ArrayList<Element>();
		List<Element> tagged = getTagElementListMap().get(tag);
		if (tagged != null)
		{
			for (Element element : tagged)
			{
				if (element.hasAttribute(attribute) && element.getAttribute(attribute).equals(value))
				{
					result.add(element);
				}
			}
		}
		return result;
	}

	public List<Element> evaluateXPathExpression(String xPath)
	{
		return evaluateXPathExpression(xPath, null);
	}

	/** The elements the XPath selects; with an attribute, only those that have it. */
	public List<Element> evaluateXPathExpression(String xPath, String attribute)
	{
		List<Element> result = new ArrayList<Element>();
		if (m_document == null || xPath == null || xPath.length() == 0)
		{
			return result;
		}
		try
		{
			NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xPath, m_document, XPathConstants.NODESET);
			for (int i = 0; i < nodes.getLength(); i++)
			{
				if (nodes.item(i) instanceof Element)
				{
					Element element = (Element) nodes.item(i);
					if (attribute == null || attribute.length() == 0 || element.hasAttribute(attribute))
					{
						result.add(element);
					}
				}
			}
		}
		catch (XPathExpressionException e)
		{
			Log.info("Bad XPath " + xPath + ": " + e.getMessage()); // No i18n
		}
		return result;
	}

	public List<Element> findElementsContainingText(String text)
	{
		List<Element> result = new ArrayList<Element>();
		for (Map.Entry<String, List<Element>> entry : getTextElementListMap().entrySet())
		{
			if (entry.getKey().contains(text))
			{
				result.addAll(entry.getValue());
			}
		}
		return result;
	}

	// Attributes

	public List<String> getAllAttributeValues(List<Element> elements, String attribute)
	{
		List<String> values = new ArrayList<String>();
		for (Element element : elements)
		{
			if (attribute != null && element.hasAttribute(attribute) && !values.contains(element.getAttribute(attribute)))
			{
				values.add(element.getAttribute(attribute));
			}
		}
		return values;
	}

	private static List<String> attributeNames(List<Element> elements)
	{
		List<String> names = new ArrayList<String>();
		if (elements != null)
		{
			for (Element element : elements)
			{
				NamedNodeMap attributes = element.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++)
				{
					String name = attributes.item(i).getNodeName();
					if (!names.contains(name))
					{
						names.add(name);
					}
				}
			}
		}
		return names;
	}

	private List<Element> byID(String id)
	{
		List<Element> result = new ArrayList<Element>();
		Element element = getElementByID(id);
		if (element != null)
		{
			result.add(element);
		}
		return result;
	}

	public List<String> getAttributeList(String tag)
	{
		return attributeNames(getTagElementListMap().get(tag));
	}

	public List<String> getAttributeListByID(String id)
	{
		return attributeNames(byID(id));
	}

	public List<String> getAttributeListByName(String name)
	{
		return attributeNames(getNameElementListMap().get(name));
	}

	public List<String> getAttributeListByText(String text)
	{
		return attributeNames(getTextElementListMap().get(text));
	}

	public List<String> getAttributeValuesForElementWithID(String id, String attribute)
	{
		return getAllAttributeValues(byID(id), attribute);
	}

	public List<String> getAttributeValuesForElementWithTag(String tag, String attribute)
	{
		List<Element> elements = getTagElementListMap().get(tag);
		return getAllAttributeValues(elements != null ? elements : new ArrayList<Element>(), attribute);
	}

	public List<String> getAttributeValuesForElementWithText(String text, String attribute)
	{
		List<Element> elements = getTextElementListMap().get(text);
		return getAllAttributeValues(elements != null ? elements : new ArrayList<Element>(), attribute);
	}

	public List<String> getAttributeValuesForNamedElement(String name, String attribute)
	{
		List<Element> elements = getNameElementListMap().get(name);
		return getAllAttributeValues(elements != null ? elements : new ArrayList<Element>(), attribute);
	}

	// Output

	public String toXMLString()
	{
		return m_document == null ? "" : toXML(m_document);
	}

	/** The elements written one after another. */
	public String toXMLString(List<Element> elements)
	{
		StringBuilder xml = new StringBuilder();
		for (Element element : elements)
		{
			xml.append(toXML(element));
		}
		return xml.toString();
	}

	private static String toXML(Node node)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); // No i18n
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		}
		catch (TransformerException e)
		{
			Log.error(e);
			return "";
		}
	}
}
