/*
 * Holds one browser-open script command for the QTP command editor and writes it to QTP. The model
 * wraps a single BrowserOpen element, whose URL the panel checks, and hands all DataNode
 * conversion to it. saveData serialises that element, builds a QTPOpenBrowserTranslator from the
 * result, stores the translator's object ID, and passes the object XML and the "OpenBrowser"
 * method-parameter XML to saveNewToQTP. Comments, checkpoints, children and return values are not
 * kept for this command.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.browser_commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPOpenBrowserTranslator;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.script.commands.element.BrowserOpen;

public class QTPOpenBrowserModel extends QTPAbstractCommandModel
{
    /**
     * Created once per model; getBrowserOpen, toDataNode, fromDataNode and saveData all work on
     * this same instance.
     */
    BrowserOpen m_browserOpen = new BrowserOpen(null, false);

    public QTPOpenBrowserModel()
    {
        super();
    }

    public BrowserOpen getBrowserOpen()
    {
        return m_browserOpen;
    }

    protected String getCommandName()
    {
        return "OpenBrowser";
    }

    /**
     * Built again on each save from the current data node, using the values getMCD and
     * populateDeviceName give at that moment.
     */
    protected QTPOpenBrowserTranslator createTranslator(DataNode dataNode)
    {
        QTPOpenBrowserTranslator commandTranslator = new QTPOpenBrowserTranslator(getMCD(), populateDeviceName(), dataNode);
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
        return m_browserOpen.toDataNode(recursive);
    }

    @Override
    public void fromDataNode(DataNode dataNode, boolean recursive)
    {
        m_browserOpen.fromDataNode(dataNode, recursive);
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
        DataNode dataNode = m_browserOpen.toDataNode(true);

        QTPOpenBrowserTranslator translator = createTranslator(dataNode);
        // Stores the object ID on the model before conversion; the same ID is passed again to
        // saveNewToQTP below.
        setQtpObjectID(translator.getObjectID());
        String objectXML = translator.convertToQTP("OpenBrowser", true);
        String commandXML = translator.getMethodParameters("OpenBrowser");

		saveNewToQTP(dataNode, "OpenBrowser", objectXML, commandXML, translator.getObjectID());
    }
}
