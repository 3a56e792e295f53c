/*
 * Adapts a WebElement into a QTP command model: reading and writing its data node goes straight to
 * the wrapped element, while comments, checkpoints, children, return values and visible fields are
 * all switched off. saveData turns the element's action into a QTP command name and writes the
 * timeout and set value into the given node. It then asks QTPDevice for a translator built from
 * that node and hands everything to saveToQTP.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.api.webtest.enums.ActionSelectors;
import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.IQTPXMLTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPDevice;
import com.mc.script.commands.element.WebElement;
import com.mc.webtest.action.wait.WaitActionTypeEnum;

public class QTPWebElementModel extends QTPWebCommandModel {

    /**
     * Set once by the constructor; every delegating method below reads it without a null check, so
     * a null element fails on first use.
     */
    protected WebElement m_webElement;

    public QTPWebElementModel(WebElement webElement) {
        super();
        m_webElement = webElement;
    }

    @Override
    public WebElement getElement() {
        return m_webElement;
    }

    @Override
    public DataNode getDataNode() {
        // Always asks the element for a recursive node, unlike toDataNode, which passes the
        // caller's flag through.
        return m_webElement.toDataNode(true);
    }

    @Override
    public void setDataNode(DataNode data) {
        m_webElement.fromDataNode(data);
    }

    @Override
    public String getComment() {
        // We do not support comments
        return null;
    }

    @Override
    public void setComment(String comment) {
        // We do not support comments;
    }

    @Override
    public boolean getCheckPoint() {
        // We do not have checkpoints
        return false;
    }

    @Override
    public void setCheckPoint(boolean checkPoint) {
        // We do not have checkpoints
    }

    @Override
    public DataNode toDataNode(boolean recursive) {
        return m_webElement.toDataNode(recursive);
    }

    @Override
    public void fromDataNode(DataNode data, boolean recursive) {
        m_webElement.fromDataNode(data, recursive);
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
        // An empty array, so an editor built from getVisisbleFields shows no fields for this
        // model.
        return new String[0];
    }

    public void saveData(DataNode data) {
        WebElement elem = m_webElement;
        String action = elem.getActionToPerform();
        // An action that matches none of the known selectors gives an empty command name, which is
        // still passed on to saveToQTP.
        String command = determineCommandName(action);
        String deviceName = populateDeviceName();
        data.putInt("Timeout", m_timeOut);
        // Every action except set-value stores an empty "Value", so the node never holds a value
        // left over from an earlier save.
        String setValue = "";

        if (action.equalsIgnoreCase(ActionSelectors.SET_VALUE.getName())) {
            setValue = elem.getDataForSetValueAction();
        }
        data.putString("Value",setValue);
        // Timeout and Value are written before this call because the factory receives the same
        // node.
        IQTPXMLTranslator prop = QTPDevice.qtpXMLTranslatorFactory(getMCD(), deviceName,data);
        String descType = "DAWebElement";
        String objectName = "";
        boolean createDesc = true;
        objectName = prop.getQTPObjectType();
        // A known object type keeps the current QTP object ID and uses the mapped description
        // type, so no new description is created; any other type keeps "DAWebElement" and asks for
        // one.
        if(objectNameMap.containsKey(objectName)) {
            prop.setObjectID(getQtpObjectID());
            descType = objectNameMap.get(objectName);
            createDesc = false;
        }
        else
            objectName = prop.getObjectID();

        saveToQTP(data, prop, descType, createDesc, command);
    }

    protected String determineCommandName(String action) {
        // Matching ignores case, and the first branch that matches wins; action must not be null,
        // because equalsIgnoreCase is called on it.
        String command = "";
        if (action.equalsIgnoreCase(ActionSelectors.CLICK.toString())) {
            command = "Click";
        } else if (action.equalsIgnoreCase(ActionSelectors.CHECKED.getName())) {
            command = "Checked";
        } else if (action.equalsIgnoreCase(ActionSelectors.UNCHECKED.getName())) {
            command = "Unchecked";
        } else if (action.equalsIgnoreCase(WaitActionTypeEnum.EXISTS.getName().toString())) {
            command = "KDAExists";
        } else if (action.equalsIgnoreCase(ActionSelectors.SET_VALUE.getName())) {
            command = "Set";
        }
        return command;
    }

}
