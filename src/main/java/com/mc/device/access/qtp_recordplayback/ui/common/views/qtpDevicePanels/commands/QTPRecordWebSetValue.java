/*
 * Turns a value entry captured in a web page into WebElement commands that carry the action to
 * perform and the value to set. The captured DOM string is parsed and the recorded XPath evaluated
 * against it. For each matching element the selector is the most specific one that identifies it
 * alone: tag plus name attribute, then name, then id, else the recorded XPath. Each command opens
 * a new web element panel, and the result says whether any element got a unique selector.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPWebTabPanel;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.WebElement;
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

public class QTPRecordWebSetValue extends QTPAbstractRecordWebCommand{

	public QTPRecordWebSetValue(Context context, DeviceController device, String URL, String domString, XPathFactory xPathFactory, XPath xPath, String path,
			String domHeaderID) {
		super(xPath, URL, domString, path, device, xPathFactory,domHeaderID,context);
	}

	/**
	 * value and actionToPerform are copied onto every command built for a match, whatever selector
	 * it ends up with.
	 */
	public boolean recordWebSetValue(String value, String actionToPerform) {
		boolean foundNode = false;
		boolean anyFound = false;
		try {
			parseDOM(m_domString);
		} catch (Exception e) {
			Log.error(e);
		}
		// No parsed document means nothing can be matched, so the method returns false at once.
		if (m_dom == null) {
			return false;
		}
		try {
			// A missing factory is replaced by a default one and a new evaluator, both kept in the
			// fields.
			if(m_xPathFactory == null) {
				m_xPathFactory = XPathFactory.newInstance(); 
				m_xPath = m_xPathFactory.newXPath();
			}
			XPathExpression expr = m_xPath.compile(m_path);
			Object result = expr.evaluate(m_dom, XPathConstants.NODESET);
			NodeList nodes = (NodeList)result;
			for(int i=0;i<nodes.getLength();i++) {
				if(nodes.item(i) instanceof Element) {
					Element element = (Element)nodes.item(i);
					// Reset per element so one element's match does not carry over; anyFound
					// collects them.
					foundNode = false;
					DataNode webSetValueNode = new DataNode("command");
					webSetValueNode.setName("WebElement");
					WebElement webSetValueElement = (WebElement)ElementInstance.elementFactory(webSetValueNode,true);
					webSetValueElement.setDomID(m_domHeaderID);
					String tag = element.getTagName();
					String name = element.getAttribute("name");
					// DOM returns an empty string for a missing attribute, which the isEmpty
					// checks below treat as absent.
					if(name == null) {
						name = "";
					}
					String elementID = element.getAttribute("id");
					if(elementID == null) {
						elementID = "";
					}
					webSetValueElement.setSelectElementBy(TagSelector.SELECTOR_TYPE);
					webSetValueElement.setTypeValue(tag);
					webSetValueElement.setIsAttributeSelected(true);
					
					WebPanelDataModel webPanelDataModel = WebPanelDataModel.createWebElementModel();
					webPanelDataModel.setDocument(m_dom);
					for(int ii=0;ii<element.getAttributes().getLength();ii++){
						Node node = element.getAttributes().item(ii);
						if(node.getNodeValue() != null) {
							// Only the name attribute passes this test; a unique tag-and-name
							// match keeps the tag selector and stores name and its value as the
							// chosen attribute.
							if(node.getNodeName().equals("name") && !node.getNodeName().equals("id")) {
								List<Element> results = webPanelDataModel.getElementsWithTagAttributeValue(tag,node.getNodeName(),node.getNodeValue());
								if(results.size() == 1) {
									foundNode = true;
									webSetValueElement.setSelectedAttribute(node.getNodeName());
									webSetValueElement.setAttributeValue(node.getNodeValue());
								}
							}
						}
					}
					if(!foundNode && !name.isEmpty()) {
						List<Element> results = webPanelDataModel.getElementsWithTagAttributeValue(tag,"name",name);
						// A size other than one, such as 0 for no match or 3 for three same-named
						// fields, leaves the selector unchanged.
						if(results.size() == 1) {
							foundNode = true;
							webSetValueElement.setSelectElementBy(NameSelector.SELECTOR_TYPE);
							webSetValueElement.setTypeValue(name);
							webSetValueElement.setIsAttributeSelected(false);
						}
					}
					if(!foundNode && !elementID.isEmpty()) {
						List<Element> results = webPanelDataModel.getElementsWithTagAttributeValue(tag,"id",elementID);
						if(results.size() == 1) {
							foundNode = true;
							webSetValueElement.setSelectElementBy(IdSelector.SELECTOR_TYPE);
							webSetValueElement.setTypeValue(elementID);
							webSetValueElement.setIsAttributeSelected(false);
						}
					}
					// Neither attribute is unique, so the full recorded path becomes a custom
					// XPath selector, shared by all such elements.
					if(!foundNode) {
						webSetValueElement.setSelectElementBy(XPathSelector.SELECTOR_TYPE);
						webSetValueElement.setTypeValue(m_path);
						webSetValueElement.setXPathReceived(m_path);
						webSetValueElement.setIsTypeCustom(true);
						webSetValueElement.setIsAttributeSelected(false);
					}
					anyFound = anyFound || foundNode;
					webSetValueElement.setActionToPerform(actionToPerform);
					webSetValueElement.setDataForSetValueAction(value);
					QTPCommandPanelFactory commandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
					QTPWebTabPanel panel = commandPanelFactory.createQTPWebElementPanel(webSetValueElement);
					panel.savePageWhenFilled();
				}
			}
		}catch (Exception e) {
			Log.error(e);
		}
		return anyFound;
	}
}
