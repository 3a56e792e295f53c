package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXMLFacade;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXMLFacadeException;
import com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object.QTPFromCommandHelper;
import com.mc.device.access.qtp_recordplayback.ui.common.features.project_information.QTPExecuteTestcaseCommandTranslator;

import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

/**
 * Execute-testcase tree item; one static icon is shared by every instance and set by the
 * QTPObjectRepositoryExpert constructor.
 */
public class QTPObjectRepositoryExecuteTestcase extends QTPObjectRepositoryItem
{
// data fields
private static ImageIcon	m_icon;                 // returned by getIcon()



	/**
	 * Do not directly create
	 * @param parent
	 */
	protected QTPObjectRepositoryExecuteTestcase(QTPObjectRepositoryNode parent)
	{
		super(parent);
	}

	/**
	 * Sets the icon shared by all instances of this node type
	 * @param icon
	 */
	public static void setIcon(ImageIcon icon)
	{
		m_icon = icon;
	}



	/**
	 * Returns the execute test case icon to the tree
	 * @return
	 */
	@Override
	public ImageIcon getIcon()
	{
		return m_icon;
	}






	@Override
	public String type()
	{
		return "KDATestCase";
	}



	/**
	 * Creates the QTP command helper associated with the supplied objectDetails parameter
	 * @param objectDetails - object details in XML string format
	 * @return - an instance of the create helper
	 * @throws Exception 
	 */
	@Override
	public QTPFromCommandHelper createFromCommandHelper(String objectDetails, PropertyChangeListener changeListener) throws Exception
	{
	QTPXMLFacade facade = QTPXMLFacade.getInstance();

	QTPExecuteTestcaseCommandTranslator translator = null;

		try
		{
			// The cast relies on the facade returning the translator registered for this class.
			translator = (QTPExecuteTestcaseCommandTranslator)facade.getTranslator(QTPExecuteTestcaseCommandTranslator.class);
			translator.convertToDataNode(objectDetails);
		}
		catch(QTPXMLFacadeException e)
		{
			// Facade errors are logged, then rethrown unchanged; other exceptions pass through
			// without logging.
			Log.error(e );
			throw e;
		}

		return doCreateCommandFromHelper(translator, changeListener);    // call superclass method
	}



}
