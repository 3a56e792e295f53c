/*
 * Base for every node of the repository tree, holding a parent link, a display name and the node's
 * XML as a string. Setting that string parses it and takes the name from the root element's Name
 * attribute. Subclasses reparse the same string through parseRootElement, pick out nested
 * "Element" entries with parseChildren, and serialize selected ones back to strings with
 * getElementString to seed child nodes. The parser and the serializer are each created once and
 * kept in static fields, so all nodes share them. Apart from getParent, the TreeNode contract is
 * left to subclasses.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class QTPObjectRepositoryNode implements TreeNode {

	protected QTPObjectRepositoryNode m_parent = null;
	protected String m_name = null;
	/**
	 * Shared by all nodes; built on first use by createDocumentBuilder.
	 */
	protected static DocumentBuilder m_documentBuilder;
	/**
	 * Shared by all nodes; built on first use by createTransformer and reused for every
	 * serialization.
	 */
	protected static Transformer m_transformer;
	protected String m_ObjectTreeString;

	public QTPObjectRepositoryNode(QTPObjectRepositoryNode parent) {

		m_parent = parent;
	}

	public String getObjectTreeString() {

		return m_ObjectTreeString;
	}

	/**
	 * The string must be stored before parsing, because parseRootElement reads this field rather
	 * than taking an argument.
	 */
	public void setObjectTreeString(String objectTreeString) {

		m_ObjectTreeString = objectTreeString;
		try {
			Element rootElement = parseRootElement();
			m_name = rootElement.getAttribute("Name");
		} catch (Exception e) {

			// Unparsable string: m_name keeps its previous value
		}
	}

	/**
	 * Writes the element and its whole subtree as XML text without the <?xml ...?> header. The
	 * result is a single element string that can itself be set as another node's tree string. The
	 * output property is set on the shared transformer on each call.
	 */
	protected String getElementString(Element element) throws TransformerException {

		Transformer transformer = createTransformer();
		StringWriter buffer = new StringWriter();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.transform(new DOMSource(element), new StreamResult(buffer));
		return buffer.toString();
	}

	protected Transformer createTransformer() throws TransformerConfigurationException {

		if (m_transformer == null) {
			TransformerFactory transFactory = TransformerFactory.newInstance();
			m_transformer = transFactory.newTransformer();
		}
		return m_transformer;
	}

	/**
	 * Parses the stored string afresh on every call; nothing is cached. normalize merges adjacent
	 * text nodes before the root element is returned. A string that is not well-formed XML throws
	 * SAXException.
	 */
	protected Element parseRootElement() throws ParserConfigurationException, SAXException, IOException {

		DocumentBuilder documentBuilder = createDocumentBuilder();
		Document document = documentBuilder.parse(new InputSource(new StringReader(m_ObjectTreeString)));
		document.normalize();
		return document.getDocumentElement();
	}

	/**
	 * Configured only on the first call; every later call returns the same builder, with its
	 * entity settings already applied.
	 */
	protected DocumentBuilder createDocumentBuilder() throws ParserConfigurationException {

		if (m_documentBuilder == null) {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			builderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builderFactory.setExpandEntityReferences(false);
			m_documentBuilder = builderFactory.newDocumentBuilder();
		}
		return m_documentBuilder;
	}

	protected List<Element> parseChildren(Element element) {

		return parseChildren(element, null);
	}

	/**
	 * getElementsByTagName matches descendants at any depth in document order, not only direct
	 * children, so an Element nested inside another Element is returned too. A null filter keeps
	 * every match. Otherwise only the elements the filter accepts are kept, in their original
	 * order.
	 */
	protected List<Element> parseChildren(Element element, XMLFilter filter) {

		List<Element> childrenElementList = new ArrayList<Element>();

		NodeList elements = element.getElementsByTagName("Element");
		if ((elements != null)
				&& (elements.getLength() > 0)) {
			for (int i = 0; i < elements.getLength(); i++) {
				Node elementNode = elements.item(i);
				if (elementNode.getNodeType() == Node.ELEMENT_NODE) {
					Element elementObj = (Element) elementNode;
					if ((filter == null)
							|| (filter.accept(elementObj))) {

						childrenElementList.add(elementObj);
					}
				}
			}
		}

		return childrenElementList;
	}

	public abstract ImageIcon getIcon();

	public String getName() {

		return m_name;
	}

	@Override
	public abstract boolean isLeaf();

	@Override
	public abstract Enumeration<TreeNode> children();

	@Override
	public abstract boolean getAllowsChildren();

	@Override
	public abstract TreeNode getChildAt(int childIndex);

	@Override
	public abstract int getChildCount();

	@Override
	public abstract int getIndex(TreeNode node);

	public abstract String type();

	@Override
	public TreeNode getParent() {

		return m_parent;
	}

	/**
	 * Swing's default cell renderer displays this text, so the node's label is its name.
	 */
	@Override
	public String toString() {

		return getName();
	}
}
