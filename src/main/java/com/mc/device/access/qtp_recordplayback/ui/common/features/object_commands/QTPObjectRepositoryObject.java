package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPObjectTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXMLFacade;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXMLFacadeException;
import com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object.QTPFromCommandHelper;
import com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository.QTPObjectRepositoryItem;
import com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository.QTPObjectRepositoryNode;

import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

/**
 * This object represents an <code>Object Definition</code> object within the KDA Object Repository XML file
 * 
 */
public class QTPObjectRepositoryObject extends QTPObjectRepositoryItem
{
    /**
     * Icon to show for this node
     */
    private static ImageIcon m_icon;

    /**
     * @param parent
     *            the node in the tree to which this object definition node should be added
     */
    public QTPObjectRepositoryObject(QTPObjectRepositoryNode parent)
    {
        super(parent);
    }

    /**
     * The icon is static and shared by every instance; getIcon returns null until this is called.
     */
    public static void setIcon(ImageIcon icon)
    {
        m_icon = icon;
    }

    @Override
    public ImageIcon getIcon()
    {
        return m_icon;
    }

    /**
     * @return the type of this object definition node in the object repository
     */
    @Override
    public String type()
    {
        // The same fixed type string is returned for every instance.
        return ("KDAObject");
    }

    /**
     * This method creates a command helper for the object that is chosen from the <code>Object Repository</code> tree view
     * 
     * @param objectDetails
     *            the string with details of the object
     * @param changeListener
     *            a property change listener to be notified when something changes with the data
     * @return the helper created for the object
     * @throws Exception
     *             in the event an error occurs
     */
    @Override
    public QTPFromCommandHelper createFromCommandHelper(String objectDetails,
            PropertyChangeListener changeListener) throws Exception
    {
        // Errors from the facade are logged and rethrown; other exceptions pass up without
        // logging.
        QTPXMLFacade facade = QTPXMLFacade.getInstance();
        QTPObjectTranslator translator = null;
        try
        {
            translator = (QTPObjectTranslator) facade
                    .getTranslator(QTPObjectTranslator.class);
            // The details must be converted before the helper is built, since the helper is
            // created from this translator.
            translator.convertToDataNode(objectDetails);
        }
        catch (QTPXMLFacadeException e)
        {
            Log.error(e);
            throw e;
        }
        return (doCreateCommandFromHelper(translator, changeListener));
    }
}
