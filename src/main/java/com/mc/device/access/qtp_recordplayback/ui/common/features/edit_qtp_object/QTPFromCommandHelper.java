/*
 * Builds an editor helper for a stored data node, then opens an edit panel for it. The static
 * factory picks a concrete subclass by the data node name. That subclass's constructor rebuilds
 * the command object and sets the command model. The factory then copies the object name map and
 * the shared parameters into that model. A caller then invokes doEdit, which in the shown
 * subclasses builds a new panel factory, registers m_deviceTab on it and opens the matching panel,
 * so the helper must come from the factory for m_deviceTab to be set.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPDAObject;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPFromHelperObject;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;
import com.mc.script.commands.element.AdvancedFindAndTouch;
import com.mc.script.commands.element.ElementHelper;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.ExtractText;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.script.commands.element.HelperWaitText;
import com.mc.script.commands.element.WebClick;
import com.mc.script.commands.element.WebElement;

import java.beans.PropertyChangeListener;

/**
 * The shown subclasses extend the raw type, so T and U act as ElementHelper and
 * QTPAbstractCommandModel, and each doEdit casts m_abstractCommandModel back to its concrete
 * model.
 */
public abstract class QTPFromCommandHelper<T extends ElementHelper, U extends QTPAbstractCommandModel> {

    /**
     * The web click, web element, extract text, execute action and execute testcase helpers never
     * set it, so there it stays null.
     */
    protected T m_elementHelper; // This variable is populated from extracted dataNode

    // Form creator needs to set commandmodel
    protected U m_abstractCommandModel;
    protected QTPCommandPanelFactory m_qtpCommandPanelFactory;

    /**
     * Copied from the parameters in setCommonParameters and registered on the panel factory that
     * doEdit creates; null until the static factory has run.
     */
    protected PropertyChangeListener m_deviceTab;


    // Form editor will call this function to tell all command model to display themself
    public abstract void doEdit();


    /**
     * Every subclass the factory creates must call this in its constructor, because the factory
     * dereferences the model right after construction.
     */
    public void setAbstractCommandModel(U abstractCommandModel) {
        m_abstractCommandModel = abstractCommandModel;
    }

    public void setElementHelper(T elementHelper) {
        m_elementHelper = elementHelper;
    }

    /**
     * Returns null when the data node is null or its name matches none of the supported commands,
     * so callers must check the result before calling doEdit.
     */
    public static QTPFromCommandHelper createdQTPFromHelper(QtpFromObjectParameters qtpFromObjectParameters)  {

        QTPFromCommandHelper qtpFromHelper = createChildFromCommandHelper(qtpFromObjectParameters);
        return qtpFromHelper;
    }

    private static QTPFromCommandHelper createChildFromCommandHelper(QtpFromObjectParameters qtpFromObjectParameters) {

        QTPFromCommandHelper qtpFromHelper = null;
        DataNode dataNode = qtpFromObjectParameters.getDataNode();
        // A null data node skips every branch and reaches the null return below.
        if(dataNode!=null) {
            // It is command or action; the helper type is chosen by the data node name
            String dataNodeName = dataNode.getName();
            // Names are compared exactly and case-sensitively; a name such as "webclick" matches
            // nothing and yields null.
            if (dataNodeName.equals("HelperWaitImage")) {
                HelperWaitImage helperWaitImage = new HelperWaitImage();
                qtpFromHelper = new QTPFromHelperWaitImage(helperWaitImage,qtpFromObjectParameters);
            } else if (dataNodeName.equals("HelperWaitText")) {
                HelperWaitText helperWaitText = new HelperWaitText();
                qtpFromHelper = new QTPFromHelperWaitText(helperWaitText,qtpFromObjectParameters);
            } else if (dataNodeName.equals("AdvancedFindAndTouch")) {
                // Created empty here; QTPFromHelperFindAndTouch fills it from the data node and
                // picks the active image or text helper.
                AdvancedFindAndTouch advancedFindAndTouch = new AdvancedFindAndTouch(null,false);
                qtpFromHelper = new QTPFromHelperFindAndTouch(advancedFindAndTouch, qtpFromObjectParameters);
            } else if (dataNodeName.equals("WebClick")) {
                // Instantiate a command object of the correct type to represent the command
                WebClick webClick = (WebClick) ElementInstance.elementFactory(qtpFromObjectParameters.getDataNode());

                qtpFromHelper = new QTPFromHelperWebClick(webClick,qtpFromObjectParameters);
            }  else if(dataNodeName.equals("WebElement")) {
                // Instantiate a command object of the correct type to represent the command
                WebElement webElement = (WebElement) ElementInstance.elementFactory(qtpFromObjectParameters.getDataNode());
                qtpFromHelper = new QTPFromHelperWebElement(webElement,qtpFromObjectParameters);
            } else if(dataNodeName.equals("ExtractText")) {
                // Instantiate a command object of the correct type to represent the command
                ExtractText extractText = (ExtractText) (Object) ElementInstance.elementFactory(qtpFromObjectParameters.getDataNode());
                qtpFromHelper = new QTPFromHelperExtractText(extractText,qtpFromObjectParameters);
            } else if(dataNodeName.equals("Action")) {
                // Action and TestCase helpers build their models straight from the data node, so
                // no command object is made for them here.
                qtpFromHelper = new QTPFromHelperExecuteAction(qtpFromObjectParameters);
            } else if(dataNodeName.equals("TestCase")) {
                qtpFromHelper = new QTPFromHelperExecuteTestcase(qtpFromObjectParameters);
            } else if(dataNodeName.equals("DAObject")) {
                QTPDAObject daObject = new QTPDAObject(null,false);
                // The DAObject is filled from the data node here, before the helper is built,
                // unlike the wait helpers, whose constructors read the node themselves.
                daObject.fromDataNode(dataNode);
                qtpFromHelper = new QTPFromHelperObject(daObject,qtpFromObjectParameters);
            }
        }

        if (qtpFromHelper == null) {
            return null;
        }
        // Apply the object name map and the parameters shared by all helpers
        qtpFromHelper.m_abstractCommandModel.setObjectNameMap(qtpFromObjectParameters.getObjectNameMap());
        // Runs after the subclass constructor, so it overwrites any device ID, object ID and edit
        // mode the model held, and forces edit mode on for every helper.
        qtpFromHelper.setCommonParameters(qtpFromHelper.m_abstractCommandModel, qtpFromObjectParameters);
        return qtpFromHelper;
    }

    protected void setCommonParameters(QTPAbstractCommandModel commandModel, QtpFromObjectParameters qtpFromObjectParameters) {
        m_deviceTab = qtpFromObjectParameters.getDeviceTab();
        commandModel.setDeviceID(qtpFromObjectParameters.getMcdid());
        commandModel.setObjectID(qtpFromObjectParameters.getObjectID());
        commandModel.setIsEditMode(true);
    }

    /**
     * Returns a new factory on each call, so listeners added during one doEdit do not carry over
     * to the next.
     */
    protected QTPCommandPanelFactory createCommandPanelFactory() {
        QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory();
        return qtpCommandPanelFactory;
    }




}
