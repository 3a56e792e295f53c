/*
 * Model for a QTP find-and-touch command. saveData stores the active find helper, builds a
 * DataNode with the touch location and timeout, and chooses an object name. When objectNameMap
 * already holds a recorded name for the translator's object type, that name and the QTP object ID
 * are reused without a parent description.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.IQTPXMLTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPDevice;
import com.mc.script.commands.element.AdvancedFindAndTouch;
import com.mc.script.commands.element.HelperRegularTouch;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.script.commands.element.HelperWaitText;

public class QTPFindAndTouchCommandModel extends QTPFindCommandModel {
    
    protected AdvancedFindAndTouch m_findAndTouch;
    
    public QTPFindAndTouchCommandModel() {
    	m_findAndTouch = new AdvancedFindAndTouch(null,false);
    }
    
    public QTPFindAndTouchCommandModel(AdvancedFindAndTouch cmd){
    	m_findAndTouch = cmd;
    }
    
    public AdvancedFindAndTouch getFindAndTouch() {
        return m_findAndTouch;
    }
    
    @Override
    public HelperWaitImage getHelperWaitImage() {        
        return m_findAndTouch.getAlwaysHelperWaitImage();
    }
    @Override
    public HelperWaitText getHelperWaitText() {
		return m_findAndTouch.getAlwaysHelperWaitText();        
    }

	@Override
	public void saveData(){
		// Set before toDataNode so the node reflects the chosen helper.
		m_findAndTouch.setActiveFindHelper(m_activeFindHelperClassName);
		
		// Serves image and text searches alike, since both constants hold FindAndTouch.
		String commandName = QTPConstants.FIND_AND_TOUCH_IMAGE;
		DataNode dataNode = m_findAndTouch.toDataNode();
		HelperRegularTouch helperRegularTouch = m_findAndTouch.getAlwaysHelperRegularTouch();
		// The location is written only when a regular-touch helper is present.
		if(helperRegularTouch != null) {
			dataNode.putInt("LocationX", helperRegularTouch.getLocationX());
			dataNode.putInt("LocationY", helperRegularTouch.getLocationY());
		}
		dataNode.putInt("Timeout", m_timeOut);
		String deviceName = populateDeviceName();
		IQTPXMLTranslator translator = 
			QTPDevice.qtpXMLTranslatorFactory(m_deviceController.getMCD(), deviceName, dataNode);
		String newObjectName = "DAImage";
		String objectType = translator.getQTPObjectType();
		// For example, the helper HelperWaitText gives DAWaitText; any other helper keeps DAImage.
		if(m_activeFindHelperClassName
				.equalsIgnoreCase("HelperWaitText")) {
			newObjectName = "DAWaitText";
		} 
		boolean includeParentDesc = true;
		
		// A recorded name for this object type means the object already exists, so its ID and name
		// are reused and the parent description is left out.
		if(objectNameMap.containsKey(objectType)) {
			translator.setObjectID(getQtpObjectID());
			newObjectName = objectNameMap.get(objectType);
			includeParentDesc = false;
		}
		saveOrUpdateNewToQTP(dataNode, translator, newObjectName,
				includeParentDesc, commandName);
	}
}
