// Replacement of outside code: XML parse and write helpers on the JDK's DOM.
package com.mc.common;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Parses XML text into DOM trees and writes elements back as text. */
public final class XMLUtil
{
	private XMLUtil()
	{
	}

	/** @return the document of the XML text */
	public static Document parse(String xml) throws ParserException
	{
		if (xml == null)
		{
			throw new ParserException("No XML text");
		}
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(null);
			return builder.parse(new InputSource(new StringReader(xml)));
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			throw new ParserException("Cannot parse XML: " + e.getMessage(), e);
		}
	}

	/** @return the root element of the XML text */
	public static Element parseXML(String xml) throws ParserException
	{
		return parse(xml).getDocumentElement();
	}

	/** @return the element and its content as XML text, without an XML declaration. */
	public static String outerXML(Element element)
	{
		return write(element);
	}

	/** @return the element's content (children and text) as XML text, without its own tags. */
	public static String innerXML(Element element)
	{
		StringBuilder out = new StringBuilder();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			out.append(write(children.item(i)));
		}
		return out.toString();
	}

	/**
	 * @return the element as the HTML text a page is expected to hold: its markup with the
	 *         whitespace between tags removed and runs of whitespace in text made one space.
	 */
	public static String toExpectedHtml(Element element)
	{
		return outerXML(element).replaceAll(">\\s+<", "><").replaceAll("\\s+", " ").trim();
	}

	/** @return the element's start tag with its attributes, for showing in a list; never throws. */
	public static String toStringNoError(Element element)
	{
		if (element == null)
		{
			return "";
		}
		try
		{
			StringBuilder out = new StringBuilder("<").append(element.getTagName());
			NamedNodeMap attributes = element.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++)
			{
				Node attribute = attributes.item(i);
				out.append(' ').append(attribute.getNodeName()).append("=\"").append(attribute.getNodeValue()).append('"');
			}
			return out.append('>').toString();
		}
		catch (RuntimeException e)
		{
			return String.valueOf(element);
		}
	}

	private static String write(Node node)
	{
		if (node.getNodeType() == Node.TEXT_NODE)
		{
			return escape(node.getNodeValue());
		}
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(out));
			return out.toString();
		}
		catch (TransformerException e)
		{
			Log.error("XMLUtil: cannot write node", e);
			return "";
		}
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
