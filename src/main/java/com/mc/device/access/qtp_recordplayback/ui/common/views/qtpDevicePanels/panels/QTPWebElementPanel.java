/*
 * Swing tab page that edits one recorded web element command, backed by the WebElement held in a
 * QTPWebElementModel. After the fields are set, the constructor calls showPanel;
 * initPanelFromCommand copies the element's stored selector, filter, index, action and value into
 * the widgets, and saveData writes the widgets back into the same element. saveData then builds a
 * DataNode, appends the list entries and passes it to the model. Once saved, the model stays in
 * edit mode, and the value and action controls are hidden both then and on every later fill.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.api.webtest.enums.ActionSelectors;
import com.mc.api.webtest.enums.ElementSelectors;
import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPWebElementModel;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.HelperWebWait;
import com.mc.script.commands.element.WebElement;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.scripting_support.WebPanelDataModel;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultListModel;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The WebElement tab page
 */
public class QTPWebElementPanel extends QTPWebPanel<ElementInstance> {
    
    /**
     * The same instance passed to the superclass as its element; initPanelFromCommand reads it and
     * saveData writes it.
     */
    protected WebElement m_webElement;
    /**
     * Kept here because setReadOnly is overridden, and isReadOnly answers from this copy rather
     * than from the superclass.
     */
    protected boolean isReadOnly = false;
    protected final QTPWebElementModel m_webElementModel;
    
    public void contentChanged(Object newContent) {    
    }

    @Override
    public void enableSaveButton() {
        // Content-change listeners receive the model; QTPWebTabPanel registers one that enables
        // its buttons.
        fireContentChanged(m_webElementModel);
    }
    /**
     * constructor for WebElement page
     * @param container - the QTPWebElementModel object for WebElement Page
     */
    public QTPWebElementPanel(QTPWebElementModel container){
        // Both fields are assigned before showPanel runs, so overrides it triggers can use
        // m_webElement and m_webElementModel.
        super(container, container.getElement());
        m_webElement = container.getElement();
        m_webElementModel = container;
        showPanel();
    }
    
    @Override
    protected void setDomString(ElementInstance element){
    	// Only WebElement instances are handled. A non-null DOM header id loads the DOM through
    	// the header that saveData wrote. Otherwise the inline DOM string goes through the String
    	// overload, which unescapes it.
    	if(element instanceof WebElement){
    		domHeaderID = ((WebElement)element).getDomID();
    		if(domHeaderID!=null){
    			loadDOMThroughHeader();
    		}
    		else if(domHeaderID==null)
    			setDomString(((WebElement)element).getDom());
    	}
    }
    
    protected void hideParameterComponentsForEditMode() {
    	// Only in edit mode, which saveData switches on, so a saved command no longer offers the
    	// value and action fields.
    	if (m_webElementModel.isEditMode()) {
    		m_labelElementValue.setVisible(false);
    		m_textFieldElementValue.setVisible(false);
    		m_labelAction.setVisible(false);
    		m_comboAction.setVisible(false);
    	}
    }
    
    /**
     * Method to create model for this panel.
     * 
     */
    @Override
    public WebPanelDataModel createWebPanelModel() { 
        return  WebPanelDataModel.createWebElementModel();
    } 
    
    @Override
    protected void saveSelectedPage(String page) {
        m_webElement.setSelectedPage(page);
    }
    
    @Override
    protected String getSelectedPage() {
        return m_webElement.getSelectedPage();
    }
    
    /**
     * Method to fill the actions offered for a web element.
     * 
     */
    @Override
    protected void initializeWebElementActions() {
        // Filled only for WebElement elements; the array keeps the list order CLICK, WAIT_EXISTS,
        // SET_VALUE, CHECKED, UNCHECKED.
        if (m_elementVisual instanceof WebElement){
            ArrayList<ActionSelectors> actionSelectors= new ArrayList<ActionSelectors>();
                actionSelectors.add(ActionSelectors.CLICK);
                actionSelectors.add(ActionSelectors.WAIT_EXISTS);
                actionSelectors.add(ActionSelectors.SET_VALUE);
                actionSelectors.add(ActionSelectors.CHECKED);
                actionSelectors.add(ActionSelectors.UNCHECKED);
                ELEMENT_ACTIONS= new ActionSelectors[actionSelectors.size()];
            actionSelectors.toArray(ELEMENT_ACTIONS);    
        }
    } 
    
    /**
     * Method to fill the wait actions offered for this panel.
     * 
     */
    protected HashMap<ActionSelectors, Boolean> initializeWebWaitActions() {
    	// All five wait actions map to true. Because a HashMap is used, ELEMENT_ACTIONS is
    	// overwritten in hash iteration order, not insertion order.
    	HashMap<ActionSelectors, Boolean> actionSelectors = new HashMap<ActionSelectors, Boolean>();
    	actionSelectors.put(ActionSelectors.WAIT_HIDDEN, true);
    	actionSelectors.put(ActionSelectors.WAIT_VISIBLE, true);
    	actionSelectors.put(ActionSelectors.WAIT_EXISTS, true);
    	actionSelectors.put(ActionSelectors.WAIT_FOCUS, true);
    	actionSelectors.put(ActionSelectors.WAIT_BLUR, true);
    	ELEMENT_ACTIONS= new ActionSelectors[actionSelectors.size()];
    	actionSelectors.keySet().toArray(ELEMENT_ACTIONS);
    	
    	return actionSelectors;
    }
    
    @Override
    protected boolean isDomExists() {
    	// A DOM counts as present only when a selector name was stored; both null and "" give
    	// false.
    	if((m_webElement.getSelectElementBy()==null)||(m_webElement.getSelectElementBy().isEmpty()))
    		return false;
    	
    	return true;
    }
    
    /**
     * method to initialize the panel values from WebElement object
     * 
     */
    @Override
    protected void initPanelFromCommand() {
    	// An unknown or null selector name gives null, which skips the whole selector and filter
    	// restore below; the action and value are still restored.
    	ElementSelectors elementSelectors = ElementSelectors.getByName(m_webElement.getSelectElementBy());
    	String valueForSelector = m_webElement.getTypeValue();
    	
    	if (elementSelectors != null) {
            m_comboElementSelector.setSelectedItem(elementSelectors);
            m_webPanelDataModel.setCSSXPath(m_webElement.getXPathReceived());
            
            // The custom flag picks where the stored value goes: the editable text field when
            // custom, otherwise the combo. A null value that is not custom fills neither.
            if ((valueForSelector != null) && (!m_webElement.getIsTypeCustom())) {
                m_comboSelectorValue.setSelectedItem(valueForSelector);
                useSelectedMenuItem.setSelected(true);
                actionUseSelectedMenuItem();
            }else if (m_webElement.getIsTypeCustom()){
                overrideMenuItem.setSelected(true);
                actionOverrideMenuItem();
                m_textFieldElementSelectorValue.setText(valueForSelector);
                m_textFieldElementSelectorValue.setEditable(true);
            }
            // For XPath the expression is the text field content; for CSS the separately stored
            // CSS/XPath string from the data model is used.
            if (m_comboElementSelector.getSelectedItem() == ElementSelectors.XPATH) {
                actionXPathEntry(m_textFieldElementSelectorValue.getText());
             }
            if (m_comboElementSelector.getSelectedItem() == ElementSelectors.CSS) {
                actionXPathEntry(m_webPanelDataModel.getCSSXPath());
            }
            
            // The filter controls are enabled when either filter was saved; the branches below
            // then select the one that applies, with attribute taking precedence.
            if ((m_webElement.getIsAttributeSelected()) || 
                    (m_webElement.getIsContainsSelected())) {
                m_radioButtonAttr.setEnabled(true);
                m_labelAttributeValue.setEnabled(true);
                m_checkBoxNoFilter.setSelected(true);
                m_radioButtonContains.setEnabled(true);
            }
            
            // verifying if the WebElement.isAttributeSelected
            if (m_webElement.getIsAttributeSelected()) {
                m_radioButtonAttr.setSelected(true);
                m_comboAttr.setEnabled(true);
                m_comboAttrValue.setEnabled(true);
                m_textFieldSearchAttr.setEnabled(true);                    
                m_textFieldSearchAttr.setEditable(true);
                
                if (m_webElement.getSelectedAttribute() != null) {
                    m_comboAttr.setSelectedItem(m_webElement.getSelectedAttribute());
                } 
                
                // Three cases: a stored non-custom value selects it in the combo; a custom value
                // goes into the editable text field; no value and not custom falls back to "use
                // selected".
                if ((m_webElement.getAttributeValue() != null) && (!m_webElement.getIsAttributeValueCustom())) {
                    m_comboAttrValue.setSelectedItem(m_webElement.getAttributeValue());
                    useSelectedMenuAttrItem.setSelected(true);
                }else if (m_webElement.getIsAttributeValueCustom()){
                    overrideMenuAttrItem.setSelected(true);
                    handleOverrideAttrMenuItem();
                    m_textFieldSearchAttr.setText(m_webElement.getAttributeValue());
                    m_textFieldSearchAttr.setEditable(true);
                } else {
                    useSelectedMenuAttrItem.setSelected(true);
                    handleUseSelectedAttrMenuItem();
                }
            }
            // verifying if the WebElement.isContainsSelected
            else if (m_webElement.getIsContainsSelected()) {
                m_radioButtonContains.setSelected(true);
                m_textFieldSearch.setEditable(true);
                m_textFieldSearch.setText(m_webElement.getContainsValue());                        
            }
            // verifying if the WebElement.isIndexSelected
            if (m_webElement.getIsIndexSelected()) {
                m_checkBoxIndex.setSelected(true);
                m_textFieldIndex.setText(m_webElement.getIndexValue());
                m_textFieldIndex.setEnabled(true);
            }                    
        }
        
        // Restores the saved action. If the combo rejects it, for example because the stored name
        // is null or unknown so the selected index is -1, SET_VALUE is chosen instead.
        ActionSelectors actionSelector = ActionSelectors.
                getByName(m_webElement.getActionToPerform());
        m_comboAction.setSelectedItem(actionSelector);
        if (m_comboAction.getSelectedIndex() < 0)
            m_comboAction.setSelectedItem(ActionSelectors.SET_VALUE);
        m_textFieldElementValue.setText(m_webElement.getDataForSetValueAction());
        
        // Runs after this panel's widgets are filled and before the superclass fill; hiding comes
        // last so edit mode wins over anything shown during filling.
        setSelectedElements();
        super.initPanelFromCommand();

        hideParameterComponentsForEditMode();
    }
    
    @Override
    public void setReadOnly(boolean readOnly) {
    	// Stored before delegating so isReadOnly reflects the value even while the superclass
    	// applies it.
    	isReadOnly = readOnly;
    	super.setReadOnly(readOnly);
    }
    
    @Override
    public boolean isReadOnly() {
    	return isReadOnly;
    }
    
    
    @Override
    public void cleanup() {
        super.cleanup();
    }
    
    public URL getIconPath() {
        return UIDefines.IMG_WEB_ELEMENT_16;
    }
    
    public String getTabName() {
        return "Web Element";
    }
    
    @Override
    protected void setDomString(String dom) {
        // XML entities in the stored DOM are decoded before display, e.g. "&lt;div&gt;" becomes
        // "<div>".
        String domString = StringEscapeUtils.unescapeXml(dom);
        super.setDomString(domString);
    }
    
    /**
     * method to save panel values to WebElement object
     * 
     */
    @Override
    public void saveData() {
         // XPath and CSS selectors force the override item on, so for them the text field, not the
         // combo, is saved as the type value and the custom flag is stored as true.
         overrideMenuItem.setSelected(overrideMenuItem.isSelected() 
                 || m_comboElementSelector.getSelectedItem() == ElementSelectors.XPATH 
                 || m_comboElementSelector.getSelectedItem() == ElementSelectors.CSS);
         m_webElement.setSelectedPage(m_textFieldSelectPage.getText().trim());
         m_webElement.setSelectElementBy(((ElementSelectors) m_comboElementSelector.
                 getSelectedItem()).getName());
         m_webElement.setIsTypeCustom(overrideMenuItem.isSelected());
         m_webElement.setXPathReceived(m_webPanelDataModel.getCSSXPath());
         
         if (!overrideMenuItem.isSelected()) {
             m_webElement.setTypeValue((String)m_comboSelectorValue.getSelectedItem());
         }
         else {
             m_webElement.setTypeValue(m_textFieldElementSelectorValue.getText());
         }
         
          // saving the type of element selection as per the WebElement
         m_webElement.setIsAttributeSelected(m_radioButtonAttr.isSelected());
            
            // saving the type of element selection as per the WebElement
            if (m_radioButtonAttr.isSelected() == true) {
                // Attribute name and value are written only when the attribute radio is selected;
                // otherwise the element keeps whatever attribute data it had before.
                m_webElement.setSelectedAttribute((String) m_comboAttr.getSelectedItem());
                m_webElement.setIsAttributeValueCustom(overrideMenuAttrItem.isSelected());
                if (overrideMenuAttrItem.isSelected() == true) {
                    m_webElement.setAttributeValue(m_textFieldSearchAttr.getText());
                }
                else {
                    m_webElement.setAttributeValue((String) m_comboAttrValue.getSelectedItem());
                }
            }
            
            // The flag is always saved, but the index text only when the box is checked.
            m_webElement.setIsIndexSelected(m_checkBoxIndex.isSelected());
            if (m_checkBoxIndex.isSelected() == true) {
                m_webElement.setIndexValue(m_textFieldIndex.getText());
            }

            m_webElement.setIsContainsSelected(m_radioButtonContains.isSelected());
            // Reads back the flag set one line above, i.e. the contains radio state.
            if (m_webElement.getIsContainsSelected() == true) {
                m_webElement.setContainsValue(m_textFieldSearch.getText());
            }

            String selectedData = getSelectedData();
            m_webElement.setExtractedData(selectedData);
            
            // Setting DOM in current web element.
            String id = saveDOMAsHeader();
            // The DOM is stored as a header and the element keeps only its id, with the inline DOM
            // cleared. On the next fill, setDomString(ElementInstance) sees the id and loads
            // through the header.
            m_webElement.setDomID(id);
            m_webElement.setDom("");
            m_webElement.toScriptElement();
            
            // Action and value are set after toScriptElement and before toDataNode, so the
            // DataNode carries them.
            m_webElement.setActionToPerform(((ActionSelectors) m_comboAction.getSelectedItem()).getName());
            m_webElement.setDataForSetValueAction(m_textFieldElementValue.getText());
            final DataNode dataNode = m_webElement.toDataNode(true);
            final DefaultListModel listModel = (DefaultListModel) m_listElement.getModel();
            // Entries of the element list are added to the same node before the model saves it.
            super.listModelToDataNode(listModel, dataNode);
            
            m_webElementModel.saveData(dataNode);
            // Switching to edit mode here is what makes the following call hide the value and
            // action controls.
            m_webElementModel.setIsEditMode(true);
            hideParameterComponentsForEditMode();
            
            // Set only at the end, after the model has received the node.
            m_autoModeSaveComplete = true;
    }

    @Override
    protected void setDomString(HelperWebWait element) {
    }
}
