/*
 * Holds one browser-close script command for the QTP command editor and writes it to QTP. The
 * model wraps a single BrowserClose element and hands all DataNode conversion to it. saveData
 * serialises that element, builds a QTPCloseBrowserTranslator from the result, stores the
 * translator's object ID, and passes the object XML and the "CloseBrowser" method-parameter XML to
 * saveNewToQTP. Comments, checkpoints, children and return values are not kept for this command.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.browser_commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPCloseBrowserTranslator;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.script.commands.element.BrowserClose;

public class QTPCloseBrowserModel extends QTPAbstractCommandModel
{
    /**
     * Created once per model; getBrowserClose, toDataNode, fromDataNode and saveData all work on
     * this same instance.
     */
    BrowserClose m_browserClose = new BrowserClose(null, false);

    public QTPCloseBrowserModel()
    {
        super();
    }

    public BrowserClose getBrowserClose()
    {
        return m_browserClose;
    }

    protected String getCommandName()
    {
        return "CloseBrowser";
    }

    /**
     * Built again on each save from the current data node, using the values getMCD and
     * populateDeviceName give at that moment.
     */
    protected QTPCloseBrowserTranslator createTranslator(DataNode dataNode)
    {
        QTPCloseBrowserTranslator commandTranslator = new QTPCloseBrowserTranslator(getMCD(), populateDeviceName(), dataNode);
        return commandTranslator;
    }

    @Override
    public String getComment()
    {
        return null;
    }

    /**
     * Discards the argument, so getComment keeps returning null whatever is set here.
     */
    @Override
    public void setComment(String comment)
    {

    }

    @Override
    public boolean getCheckPoint()
    {
        return false;
    }

    @Override
    public void setCheckPoint(boolean checkPoint)
    {
    }

    @Override
    public DataNode toDataNode(boolean recursive)
    {
        return m_browserClose.toDataNode(recursive);
    }

    @Override
    public void fromDataNode(DataNode dataNode, boolean recursive)
    {
        m_browserClose.fromDataNode(dataNode, recursive);
    }

    @Override
    public boolean supportsChildren()
    {
        return false;
    }

    @Override
    public boolean supportsReturn()
    {
        return false;
    }

    @Override
    public String[] getVisisbleFields()
    {
        return new String[]{};
    }

    public void saveData()
    {
        // Serialises the element recursively so the translator and saveNewToQTP see its full
        // current state.
        DataNode dataNode = m_browserClose.toDataNode(true);

        QTPCloseBrowserTranslator translator = createTranslator(dataNode);
        // Stores the object ID on the model before conversion; the same ID is passed again to
        // saveNewToQTP below.
        setQtpObjectID(translator.getObjectID());
        String objectXML = translator.convertToQTP("CloseBrowser", true);
        String commandXML = translator.getMethodParameters("CloseBrowser");

		saveNewToQTP(dataNode, "CloseBrowser", objectXML, commandXML, translator.getObjectID());
    }
}
