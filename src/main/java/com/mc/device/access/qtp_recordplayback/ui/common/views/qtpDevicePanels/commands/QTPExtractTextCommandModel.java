/*
 * Model for a QTP extract-text command. It wraps an ExtractText element and its wait-text helper
 * and turns both into QTP XML in saveData. The first save records a new command under the object
 * name DAExtractText with the GetText method, then switches to edit mode. Later saves update the
 * existing objects using the QTP object ID and the names stored in objectNameMap. Most
 * ElementInstance overrides here are stubs that return null, false or an empty array.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.api.util.TextUtils;
import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPDevice;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPExtractTextCommandTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXmlHelper;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.WaitText;
import com.mc.script.commands.element.ExtractText;
import com.mc.script.commands.element.HelperWaitText;
import com.mc.studio.QTPRecordingSupport;

import java.awt.image.BufferedImage;

public class QTPExtractTextCommandModel extends QTPAbstractCommandModel {

    protected ExtractText m_extractText;
    protected String m_extractTextTypeString = TextUtils.TextExtractionType.NONE.toString();
    /**
     * Hides the base field of the same name; the getImageData and setImageData overrides below
     * read and write this copy.
     */
    protected String imageData = "";

    public QTPExtractTextCommandModel() {
        m_extractText = new ExtractText(null,false);
    }
    public QTPExtractTextCommandModel(ExtractText cmd){
        m_extractText = cmd;
    }
    
    public String getExtractTextTypeString() {
        return m_extractTextTypeString;
    }
    
    public void setExtractTextTypeString(String m_extractTextTypeString) {
        this.m_extractTextTypeString = m_extractTextTypeString;
    }
    
    public ExtractText getExtractText() {
        return m_extractText;
    }
    
    public HelperWaitText getHelperWaitText() {
        return m_extractText.getAlwaysHelperWaitText();
    }

    @Override
    public String getImageData(){
		return imageData;
	}
    @Override
	public void setImageData(BufferedImage image){
		if(image != null){
			imageData = QTPXmlHelper.convertImage(image);
		}
	}

    @Override
    public String getComment() {
        return null;
    }

    @Override
    public void setComment(String comment) {
    }

    @Override
    public boolean getCheckPoint() {
        return false;
    }

    @Override
    public void setCheckPoint(boolean cp) {
    }

    /**
     * Returns null; saveData builds its node from m_extractText instead.
     */
    @Override
    public DataNode toDataNode(boolean writeID) {
        return null;
    }

    @Override
    public void fromDataNode(DataNode node, boolean writeID) {
    }

    
    @Override
    public boolean supportsChildren() {
        return false;
    }
    @Override
    public boolean supportsReturn() {
        return false;
    }

    @Override
    public String[] getVisisbleFields() {
        return new String[0];
    }
    
	/**
	 * The edit path needs a QTP object ID from an earlier save and the KDAExtractText and KDAText
	 * entries in objectNameMap; a missing entry passes a null name to the translators.
	 */
	public void saveData() {
		HelperWaitText helperWaitText = m_extractText.getAlwaysHelperWaitText();
		DataNode waitTextHelperText = helperWaitText.toDataNode(true);
		DataNode dataNode = m_extractText.toDataNode(true);
		String deviceName = populateDeviceName();
		// Both entries are added before the factory call so that the translator built from this
		// node sees them. processDataNode later reads the extraction type back from the same key.
		dataNode.putString("GetText", "get text");
		dataNode.putString("TextExtractionTypeString", m_extractTextTypeString);
		
		// The factory must return this translator type for an extract-text node; any other type
		// throws ClassCastException.
		QTPExtractTextCommandTranslator translator = 
			(QTPExtractTextCommandTranslator) QTPDevice.qtpXMLTranslatorFactory(getMCD(), deviceName, dataNode);
		WaitText waitTextTranslator = (WaitText) QTPDevice.qtpXMLTranslatorFactory(getMCD(), deviceName,
				waitTextHelperText);
		if(m_isEditMode) {
			translator.setObjectID(getQtpObjectID());
			waitTextTranslator.setObjectID(getQtpObjectID());
			String extractTextObjectName = objectNameMap.get("KDAExtractText");
			String waitTextObjectName = objectNameMap.get("KDAText");
			// The existing extract-text object and its wait-text object are updated in two
			// separate calls, both under the same QTP object ID.
			String objectXML = translator.convertToQTPUpdate(waitTextObjectName,extractTextObjectName,false,true,getQtpObjectID());
			QTPRecordingSupport.updateQTPObject(objectXML);
			String waitTextObjectXML = waitTextTranslator.convertToQTP(waitTextObjectName, true);
			QTPRecordingSupport.updateQTPObject(waitTextObjectXML);
		}else{
			boolean includeParentDesc = true;
			String objectXML = translator.convertToQTP("DAExtractText", includeParentDesc);
			String commandXML = translator.getMethodParameters("GetText");
			String objectID = translator.getObjectID();
			setQtpObjectID(translator.getObjectID());
			// Calls saveNewToQTP directly rather than saveOrUpdateNewToQTP, so a new command is
			// recorded whatever objectNameMap holds.
			saveNewToQTP(dataNode, "ExtractText", objectXML, commandXML,objectID);
			// Switches to edit mode so the next saveData takes the update path.
			setIsEditMode(true);
		}
		
	}
	public void processDataNode(DataNode node) {
		m_extractTextTypeString = node.getString("TextExtractionTypeString");
		
	}
    
}
