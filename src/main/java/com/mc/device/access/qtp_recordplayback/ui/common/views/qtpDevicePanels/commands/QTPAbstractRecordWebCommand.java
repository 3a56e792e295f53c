/*
 * Holds the inputs for recording a web command: an XPath, URL, DOM text, path, device, header ID
 * and context, all set by the constructor. parseDOM fills m_dom, which stays null until it is
 * called.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.common.ParserException;
import com.mc.common.XMLUtil;
import com.mc.device.access.controllers.DeviceController;
import com.mc.ui.framework.Context;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

public class QTPAbstractRecordWebCommand extends QTPRecordSendKeyCommand {
	
	protected String m_URL;
	protected Document m_dom;
	
	protected XPathFactory m_xPathFactory;
	protected XPath m_xPath;
	protected DeviceController m_device;
	protected String m_path;
	protected Context m_context;
	protected String m_domHeaderID;
	protected String m_domString;

	public QTPAbstractRecordWebCommand(XPath xpath, String URL,String domString, String path, DeviceController device, XPathFactory xPathFactory,String domHeaderID, Context context) {
		this.m_xPath = xpath;
		this.m_URL = URL;
		this.m_domString = domString;
		this.m_path = path;
		this.m_device = device;
		this.m_xPathFactory = xPathFactory;
		this.m_domHeaderID = domHeaderID;
		this.m_context = context;
	}

	/**
	 * Parses the string passed in, not the m_domString stored by the constructor.
	 */
	public void parseDOM(String m_domString)  throws ParserException {		
		this.m_dom = XMLUtil.parse(m_domString);
	}	

}
