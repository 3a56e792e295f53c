/*
 * Turns a click captured in a web page into WebClick commands. The captured DOM string is parsed
 * and the recorded XPath is evaluated against it. Each matching element gets a WebClick whose
 * selector is the most specific one that picks that element alone in the document: tag plus name
 * attribute, then name, then id, and finally the recorded XPath. Each command goes to a new web
 * click panel, and the method reports whether any element got a unique selector.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPWebTabPanel;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.WebClick;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.scripting_support.WebPanelDataModel;
import com.mc.webtest.query.selector.attr.IdSelector;
import com.mc.webtest.query.selector.attr.NameSelector;
import com.mc.webtest.query.selector.tag.TagSelector;
import com.mc.webtest.query.selector.xpath.XPathSelector;

import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QTPRecordWebClick extends QTPAbstractRecordWebCommand {

	public QTPRecordWebClick(Context context, DeviceController device, String URL, String domString, XPathFactory xPathFactory, XPath xPath, String path,
			String domHeaderID) {
		super(xPath, URL, domString, path, device, xPathFactory, domHeaderID, context);
	}
	
	public boolean recordWebClick() {
		boolean foundNode = false;
		boolean anyFound = false;
		try {
			// A parse failure is only logged; work continues only if m_dom was left non-null.
			parseDOM(m_domString);
		} catch (Exception e) {
			Log.error(e);
		}
		if(m_dom != null) {
			try {
				// Without a supplied factory, a default XPath factory and evaluator are created
				// and kept in the fields for later calls.
				if(m_xPathFactory == null) {
					m_xPathFactory = XPathFactory.newInstance(); 
					m_xPath = m_xPathFactory.newXPath();
				}
				XPathExpression expr = m_xPath.compile(m_path);
				Object result = expr.evaluate(m_dom, XPathConstants.NODESET);
				NodeList nodes = (NodeList)result;
				for(int i=0;i<nodes.getLength();i++) {
					// A node set can also hold text or attribute nodes; only elements are turned
					// into commands.
					if(nodes.item(i) instanceof Element) {
						Element element = (Element)nodes.item(i);
						// foundNode is per element, while anyFound accumulates across all matches.
						foundNode = false;
						DataNode webClickNode = new DataNode("command");
						webClickNode.setName("WebClick");
						WebClick webClickElement = (WebClick)ElementInstance.elementFactory(webClickNode,true);
						webClickElement.setDomID(m_domHeaderID);
						String tag = element.getTagName();
						String name = element.getAttribute("name");
						// Per DOM, a missing attribute comes back as an empty string, which the
						// isEmpty checks below treat as absent.
						if(name == null) {
							name = "";
						}
						String elementID = element.getAttribute("id");
						if(elementID == null) {
							elementID = "";
						}
						// Selection starts as by tag with an attribute chosen; the steps below
						// replace it when a unique match is found.
						webClickElement.setSelectElementBy(TagSelector.SELECTOR_TYPE);
						webClickElement.setTypeValue(tag);
						webClickElement.setIsAttributeSelected(true);
						
						WebPanelDataModel webPanelDataModel = WebPanelDataModel.createWebElementModel();
						webPanelDataModel.setDocument(m_dom);
						for(int ii=0;ii<element.getAttributes().getLength();ii++){
							Node node = element.getAttributes().item(ii);
							if(node.getNodeValue() != null) {
								// Only the name attribute passes this test; a match keeps the tag
								// selector and adds name and its value as the chosen attribute.
								if(node.getNodeName().equals("name") && !node.getNodeName().equals("id")) {
									List<Element> results = webPanelDataModel.getElementsWithTagAttributeValue(tag,node.getNodeName(),node.getNodeValue());
									// Exactly one hit makes the pair unique: with two input
									// elements both named q, the list has size 2 and this step is
									// skipped.
									if(results.size() == 1) {
										foundNode = true;
										webClickElement.setSelectedAttribute(node.getNodeName());
										webClickElement.setAttributeValue(node.getNodeValue());
									}
								}
							}
						}
						if(!foundNode && !name.isEmpty()) {
							List<Element> results = webPanelDataModel.getElementsWithTagAttributeValue(tag,"name",name);
							if(results.size() == 1) {
								foundNode = true;
								webClickElement.setSelectElementBy(NameSelector.SELECTOR_TYPE);
								webClickElement.setTypeValue(name);
								webClickElement.setIsAttributeSelected(false);
							}
						}
						if(!foundNode && !elementID.isEmpty()) {
							List<Element> results = webPanelDataModel.getElementsWithTagAttributeValue(tag,"id",elementID);
							if(results.size() == 1) {
								foundNode = true;
								webClickElement.setSelectElementBy(IdSelector.SELECTOR_TYPE);
								webClickElement.setTypeValue(elementID);
								webClickElement.setIsAttributeSelected(false);
							}
						}
						// The fallback uses the whole recorded path, so every element that still
						// has no unique selector gets the same XPath, marked as custom.
						if(!foundNode) {
							webClickElement.setSelectElementBy(XPathSelector.SELECTOR_TYPE);
							webClickElement.setTypeValue(m_path);
							webClickElement.setXPathReceived(m_path);
							webClickElement.setIsTypeCustom(true);
							webClickElement.setIsAttributeSelected(false);
						}
						anyFound |= foundNode;
						QTPCommandPanelFactory commandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
						QTPWebTabPanel panel = commandPanelFactory.createQTPWebClickPanel(webClickElement);
						panel.savePageWhenFilled();
					}
				}
			} catch (Exception e) {
				Log.error(e);
			}
		}
		return anyFound;
	}
}
