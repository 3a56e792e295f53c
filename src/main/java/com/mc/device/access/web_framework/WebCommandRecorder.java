/*
 * Turns user actions captured in a device's web panel into script commands. startRecording injects
 * JavaScript into the device and starts a DOM publisher and a RecordingPublisher on a shared
 * executor. Each Recording that is published reaches recordingAvailable, which parses the captured
 * HTML, finds the acted-on element by the recording's XPath, stores the HTML as an XML image once
 * per distinct page, and builds a WebClick or WebElement. Each command gets the most stable
 * selector found: a unique attribute, then a unique name, then a unique id, else the raw XPath.
 * setDevice must run before startRecording.
 */
package com.mc.device.access.web_framework;

import com.mc.api.webtest.JavascriptInjector;
import com.mc.api.webtest.JavascriptInjectorFactory;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.XMLUtil;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.commands.DeviceCommandList;
import com.mc.obmodel.ImageData;
import com.mc.obmodel.ImageHeader;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.WebClick;
import com.mc.script.commands.element.WebElement;
import com.mc.ui.framework.scripting_support.WebPanelDataModel;
import com.mc.util.html.HtmlUtil;
import com.mc.webtest.action.NodeActionTypeEnum;
import com.mc.webtest.client.ClientConfig;
import com.mc.webtest.client.IPublisher;
import com.mc.webtest.client.PublisherExecutor;
import com.mc.webtest.client.recording.RecordingPublisher;
import com.mc.webtest.client.recording.SimpleRecordingSubscriber;
import com.mc.webtest.query.selector.attr.IdSelector;
import com.mc.webtest.query.selector.attr.NameSelector;
import com.mc.webtest.query.selector.tag.TagSelector;
import com.mc.webtest.query.selector.xpath.XPathSelector;
import com.mc.webtest.recording.Recording;
import com.mc.webtest.recording.RecordingTypeEnum;

import java.util.List;
import java.util.UUID;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class WebCommandRecorder {

  /**
   * Source of the data access used to save each captured DOM in its own transactions.
   */
  private final DeviceAccessContext context;
  private final ClientConfig clientConfig;
  /**
   * ID of the image header holding the most recently saved DOM; copied onto every command built
   * afterwards, and null after a failed save.
   */
  private String domHeaderID;
  /**
   * HTML of the last DOM saved, compared against each new recording so an unchanged page is not
   * stored again.
   */
  private String domString;
  /**
   * Non-null while a recording session is active; startRecording sets it and stopRecording clears
   * it.
   */
  private RecordingPublisher recordingPublisher;
  /**
   * One executor runs both the DOM publisher and the recording publisher.
   */
  private final PublisherExecutor publisherExecutor;
  private DeviceModel device;
  private WebCommandOperations webCommandOperations;
  
  public WebCommandRecorder(DeviceAccessContext context,
      ClientConfig clientConfig) {
    this.context = context;
    this.clientConfig = clientConfig;
    this.publisherExecutor = new PublisherExecutor();
  }

  /**
   * Both values are dereferenced by startRecording and recordingAvailable, so this must be called
   * before recording starts.
   */
  public void setDevice(DeviceModel device, 
      WebCommandOperations webCommandOperations) {
    this.device = device;
    this.webCommandOperations = webCommandOperations;
  }

  /**
   * When a session is already active, the old publisher is stopped and a new RecordingPublisher
   * replaces it, skipping injection and the DOM publisher; only a first start does those steps.
   * Injection failures are logged and recording still starts.
   */
  public synchronized void startRecording() {
    if (recordingPublisher != null) {
      stopRecording();
    }
    else {
      try {
        DeviceCommandList list = device.getCommandList();
        JavascriptInjectorFactory factory = new JavascriptInjectorFactory(list,
            device.getMCD());
        JavascriptInjector injector = factory.newInstance();
        injector.inject();
      }
      catch (Exception ex) {
        Log.error(ex);
      }

      // The DOM publisher goes straight onto this recorder's executor rather than through the
      // controller's startPublishing, so the controller's injector and publisher bookkeeping are
      // not used; injection was done just above.
      WebPanelDomController controller = new WebPanelDomController(
          device.getMCD(), clientConfig);
      publisherExecutor.submit(controller.createPublisher());      
    }

    // The subscriber forwards each published Recording to recordingAvailable, which, unlike start
    // and stop, is not synchronized.
    recordingPublisher = new RecordingPublisher(device.getMCD(),
        clientConfig,
        new SimpleRecordingSubscriber() {
          @Override
          public void onPublish(IPublisher publisher, Recording recording) {
            recordingAvailable(recording);
          }
        });

    publisherExecutor.submit(recordingPublisher);
  }

  /**
   * With no active session this does nothing; otherwise the publisher is stopped and the field
   * cleared, so the next startRecording begins a fresh session.
   */
  public synchronized void stopRecording() {
    // if we are not recording return 
    if (recordingPublisher == null) {
      return;
    }
    recordingPublisher.stop();
    recordingPublisher = null;
  }

  /**
   * Parse failures are logged and leave document null; toElement then yields null and the create
   * methods return null, which is what reaches webCommandOperations. Recording types other than
   * CLICK, SET_VALUE and SET_CHECK produce no command.
   */
  public void recordingAvailable(Recording recording) {  
    Log.trace(getClass(), "WebCommandRecorder", "recordingAvailable: " + recording.toString());
    Document document = null;
    String domHtml = recording.getHtml();
    try {
      document = HtmlUtil.parseHtml(recording.getHtml());
    }
    catch (Exception e1) {
      Log.error(e1);
    }
    Element element = toElement(recording, document);
    
    // Must run before the command is built, since the create methods copy domHeaderID onto it; a
    // new page gets its fresh header first.
    saveDomString(domHtml);

    if (recording.getRecordingType() == RecordingTypeEnum.CLICK) {
      webCommandOperations.recordWebClickCommand(createWebClick(recording, element));
    }
    else if (recording.getRecordingType() == RecordingTypeEnum.SET_VALUE || 
             recording.getRecordingType() == RecordingTypeEnum.SET_CHECK) {
      webCommandOperations.recordWebSetValueCommand(createWebElement(recording, element));
    }    
  }


  /**
   * SET_CHECK maps on the value text: "true" in any case, e.g. "TRUE", gives SET_CHECK_ON;
   * anything else, including the empty string for a missing value, gives SET_CHECK_OFF. Other
   * types return null, which createWebElement does not meet since it is only reached for SET_VALUE
   * and SET_CHECK.
   */
  private NodeActionTypeEnum toNodeAction(Recording recording, 
      String recordingValue) {
    switch (recording.getRecordingType()) {
      case SET_VALUE:
        return NodeActionTypeEnum.SET_VALUE;
      case SET_CHECK:
        return recordingValue.equalsIgnoreCase("true")? 
             NodeActionTypeEnum.SET_CHECK_ON : NodeActionTypeEnum.SET_CHECK_OFF;
      case CLICK:
        return NodeActionTypeEnum.CLICK;
      default:
        return null;
    }
  }

  /**
   * A missing "value" parameter yields the empty string rather than null, so callers can call
   * string methods on the result.
   */
  protected String getRecordingValue(Recording recording) {
    Object value = recording.getParameters().get("value");
    return value == null ? "" : value.toString();
  }

  /**
   * Returns null when the element could not be located. The command is a checkpoint with a timeout
   * of 30 that fails on timeout, stores the element's expected HTML for comparison, and carries
   * the recorded value for set-value actions.
   */
  private WebElement createWebElement(Recording recording, 
      Element element) {
    if (recording == null || element == null) {
      return null;
    }
    DataNode node = new DataNode("command");
    node.setName("WebElement");
    WebPanelDataModel webPanelDataModel = WebPanelDataModel.createWebElementModel();
    // The model searches the recorded page snapshot, so uniqueness below is judged against that
    // snapshot, not the live page.
    webPanelDataModel.setDocument(element.getOwnerDocument());

    String recordingValue = getRecordingValue(recording);
    NodeActionTypeEnum nodeActionType = toNodeAction(recording, recordingValue);
    WebElement webElement = (WebElement) ElementInstance.elementFactory(node,true);
    webElement.setTimeout(30);
    webElement.setDomID(domHeaderID);
    webElement.setFailOnTimeout(true);
    webElement.setActionToPerform(nodeActionType.getValue());    
    webElement.setDataForSetValueAction(recordingValue);
    webElement.setCheckPoint(true);
    webElement.setExtractedData(XMLUtil.toExpectedHtml(element));
    
    // Prefer a unique attribute, name or id selector; fall back to the
    // recorded XPath.
    if (!uniqueAttribute(webPanelDataModel, webElement, element) &&
        !uniqueName(webPanelDataModel, webElement, element) &&
        !uniqueId(webPanelDataModel, webElement, element)) {
      // Reached only when none of the three checks succeeded; each check writes its selector only
      // on success and the && stops at the first one, so that selector stands.
      webElement.setSelectElementBy(XPathSelector.SELECTOR_TYPE);
      webElement.setTypeValue(recording.getXpath());
      // set the actual xpath in order to get the real html to
      // be compared in compare.
      webElement.setXPathReceived(recording.getXpath());
      webElement.setIsTypeCustom(true);
      webElement.setIsAttributeSelected(false);
    }
    
    return webElement;
  }

  /**
   * Same setup as createWebElement without the action and value fields; returns null when the
   * element could not be located.
   */
  private WebClick createWebClick(Recording recording, Element element) {
    if (recording == null || element == null)
      return null;
    DataNode node = new DataNode("command");
    node.setName("WebClick");
    WebClick webClick = (WebClick) ElementInstance.elementFactory(node, true);
    webClick.setTimeout(30);
    webClick.setDomID(domHeaderID);
    webClick.setFailOnTimeout(true);
    webClick.setCheckPoint(true);
    webClick.setExtractedData(XMLUtil.toExpectedHtml(element));

    WebPanelDataModel webPanelDataModel = WebPanelDataModel.createWebElementModel();
    webPanelDataModel.setDocument(element.getOwnerDocument());

    // Prefer a unique attribute, name or id selector; fall back to the
    // recorded XPath.
    if (!uniqueAttribute(webPanelDataModel, webClick, element) &&
       (!uniqueName(webPanelDataModel, webClick, element)) &&
       (!uniqueId(webPanelDataModel, webClick, element))) {
      webClick.setSelectElementBy(XPathSelector.SELECTOR_TYPE);
      webClick.setTypeValue(recording.getXpath());
      webClick.setXPathReceived(recording.getXpath());
      webClick.setIsTypeCustom(true);
      webClick.setIsAttributeSelected(false);    
    }

    return webClick;
  }

  // Checks whether the name of the clicked element
  // is unique, and if it is then it creates set up the editor 
  //  with the name attr and correct value.
  public boolean uniqueName(WebPanelDataModel webPanelDataModel, WebClick webClick,
      Element element) {
    
    // DOM getAttribute returns the empty string for an absent attribute, so the isEmpty check is
    // what skips elements without a name.
    String value = element.getAttribute("name");
    if (value != null && !value.isEmpty()) {
      // Matches are counted per tag name, so a button and an input sharing a name do not conflict.
      List<Element> elements = webPanelDataModel
          .getElementsWithTagAttributeValue(HtmlUtil.getTagName(element), "name",
              value);
      // Zero or several matches both reject the name; only exactly one makes it usable. E.g. two
      // inputs named "q" leave the choice to uniqueId or the XPath.
      if (elements.size() == 1) {
        webClick.setSelectElementBy(NameSelector.SELECTOR_TYPE);
        webClick.setTypeValue(value);
        webClick.setIsAttributeSelected(false);
        return true;
      }
    }
    return false;
  }  
  
  // Checks whether the name of the clicked element
  // is unique, and if it is then it creates set up the editor 
  //  with the name attr and correct value.
 public boolean uniqueName(WebPanelDataModel webPanelDataModel, WebElement webElement,
      Element element) {
    
    String value = element.getAttribute("name");
    if (value != null && !value.isEmpty()) {
      List<Element> elements = webPanelDataModel
          .getElementsWithTagAttributeValue(element.getTagName(), "name",
              value);
      // Same rule as the WebClick overload: exactly one element of this tag with this name.
      if (elements.size() == 1) {
        webElement.setSelectElementBy(NameSelector.SELECTOR_TYPE);
        webElement.setTypeValue(value);
        webElement.setIsAttributeSelected(false);
        return true;
      }
    }
    return false;
  }    
  
  public boolean uniqueId(WebPanelDataModel webPanelDataModel, WebClick webClick,
      Element element) {
    
    // Mirrors uniqueName with the id attribute; an id repeated on the same tag falls through to
    // the XPath selector.
    String value = element.getAttribute("id");
    if (value != null && !value.isEmpty()) {
      List<Element> elements = webPanelDataModel
          .getElementsWithTagAttributeValue(HtmlUtil.getTagName(element), "id",
              value);
    
      if (elements.size() == 1) {
        webClick.setSelectElementBy(IdSelector.SELECTOR_TYPE);
        webClick.setTypeValue(value);
        webClick.setIsAttributeSelected(false);
        return true;
      }
    }
    return false;
  }   
  
  public boolean uniqueId(WebPanelDataModel webPanelDataModel, WebElement webElement,
      Element element) {
    
    String value = element.getAttribute("id");
    if (value != null && !value.isEmpty()) {
      List<Element> elements = webPanelDataModel
          .getElementsWithTagAttributeValue(HtmlUtil.getTagName(element), "id",
              value);
    
      // Exactly one element of this tag with this id makes the id the selector.
      if (elements.size() == 1) {
        webElement.setSelectElementBy(IdSelector.SELECTOR_TYPE);
        webElement.setTypeValue(value);
        webElement.setIsAttributeSelected(false);
        return true;
      }
    }
    return false;
  }   
    
  // Go through all the attributes ensuring that the value is unique,
  // and if it is return.
  // The name and id attrs are handled using uniqueName and uniqueId
  public boolean uniqueAttribute(WebPanelDataModel webPanelDataModel, WebClick webClick,
      Element element) {
	    
    String tag = HtmlUtil.getTagName(element);
    NamedNodeMap map = element.getAttributes();
    // Attributes are tried in the map's order and the first whose tag, name and value match
    // exactly one element wins; e.g. for <input type="text" class="q"> where many inputs have type
    // text but only one has class q, class is chosen.
    for (int i=0; i < map.getLength(); ++i) {
      String name = map.item(i).getNodeName();
      String value = map.item(i).getNodeValue();
      // name and id are skipped here so they are tried afterwards by uniqueName and uniqueId.
      if (value == null ||
          name.equals("name") ||
          name.equals("id")) {
        continue;
      }
        
      List<Element> elements = webPanelDataModel
          .getElementsWithTagAttributeValue(tag, name, value);
      if (elements.size() == 1) {
        // Records a tag selector narrowed by the attribute and flags it as attribute-selected,
        // unlike the name, id and XPath cases, which clear that flag.
        webClick.setSelectElementBy(TagSelector.SELECTOR_TYPE);
        webClick.setTypeValue(tag);
        webClick.setSelectedAttribute(name);
        webClick.setAttributeValue(value);
        webClick.setIsAttributeSelected(true);
        return true;
      }
    } // for all attributes
     
    return false; 
  }  

  // Go through all the attributes ensuring that the value is unique,
  // and if it is return.
  // The name and id attrs are handled using uniqueName and uniqueId
  public boolean uniqueAttribute(WebPanelDataModel webPanelDataModel, WebElement webElement,
      Element element) {
	    
  String tag = HtmlUtil.getTagName(element);
  NamedNodeMap map = element.getAttributes();
  // Same search as the WebClick overload, writing the result onto a WebElement.
  for (int i=0; i < map.getLength(); ++i) {
    String name = map.item(i).getNodeName();
    String value = map.item(i).getNodeValue();
    if (value == null ||
        name.equals("name") ||
        name.equals("id")) {
      continue;
    }
        
    List<Element> elements = webPanelDataModel
        .getElementsWithTagAttributeValue(tag, name, value);
    if (elements.size() == 1) {
      webElement.setSelectElementBy(TagSelector.SELECTOR_TYPE);
      webElement.setTypeValue(tag);
      webElement.setSelectedAttribute(name);
      webElement.setAttributeValue(value);
      webElement.setIsAttributeSelected(true);
      return true;
    }
  } // for all attributes
     
    return false; 
  }
    
  private Document toDocument(Recording recording) {
    Document document = null;
    if (document == null) {
      try {
          document = HtmlUtil.parseHtml(recording.getHtml());
      }
      catch (Exception ex) {
        Log.error(ex);
      }
    }
    return document;
  }

  /**
   * Returns null when either input is null, the XPath matches nothing, or the expression fails to
   * compile or evaluate (logged). The XPath runs against the parsed recording HTML.
   */
  private Element toElement(Recording recording, Document document) {
    if (document == null || recording == null) {
      return null;
    }
    Element element = null;
    try {
      XPath xpath = XPathFactory.newInstance().newXPath();
      XPathExpression expr = xpath.compile(recording.getXpath());
    
      Node node = (Node) expr.evaluate(document, XPathConstants.NODE);
      if (node == null) {
        return null;
      }
      // A match that is not an element, such as a text node, is replaced by its parent so the
      // selector logic gets the enclosing element.
      element = (Element) (node.getNodeType() != Node.ELEMENT_NODE ? node
          .getParentNode() : node);
    }
    catch (XPathExpressionException ex) {
      Log.error(ex);
    }
    return element;
  }

  /**
   * Stores a page only when it differs from the last one saved, so consecutive actions on an
   * unchanged page share one header ID. E.g. two clicks on identical HTML save once; a third after
   * the page changes creates a new header.
   */
  private void saveDomString(String domString) {
    logDomString(domString);
    if (this.domString == null ||
      domString != null && !domString.equals(this.domString)) {
      
     this.domString = domString;

      // The header is committed in its own transaction. If saving the data below fails,
      // domHeaderID is cleared again. The rollback only covers the data transaction.
      context.getDataAccess().beginTransaction("Save DOM ");
      ImageHeader header = new ImageHeader(context.getDataAccess(),
          device.getDevice(), true);
      header.setImageFormat("XML");
      header.setVersion(1);
      // A random UUID gives each saved page a distinct header ID.
      header.setID(UUID.randomUUID().toString());
      context.getDataAccess().commit();
      // Set only after the header commit has returned.
      domHeaderID = header.getID();
      try {
        context.getDataAccess().beginTransaction("Save DOM Data");
        ImageData headerData = header.newImageData();
        headerData.setImageBytes(domString.getBytes("UTF-8"));
        header.setImageData(headerData);
        context.getDataAccess().commit();
      }
      catch (Exception ex) {
        Log.error(ex);
        context.getDataAccess().rollback();
        // Clearing domString as well makes the next recording retry the save even if its HTML is
        // unchanged.
        domHeaderID = null;
        this.domString = null;
      }
    }
  }

  /**
   * Logs only the length, not the content.
   */
  protected void logDomString(String domString) {
    if (domString == null) {
      Log.trace(getClass(), "WebCommandRecorder", "No Dom Available.");
    }
    else {
      Log.trace(getClass(), "WebCommandRecorder", "Dom available length: " + domString.length());
    }
  }



}
