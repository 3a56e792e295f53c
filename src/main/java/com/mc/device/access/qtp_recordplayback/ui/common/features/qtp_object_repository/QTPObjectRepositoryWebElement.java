/*
 * Leaf tree item for a web element, reporting the "KDAWebElement" type and an icon shared by all
 * instances. To edit, it loads the QTPWebElementTranslator from the facade, fills it with the
 * object details and builds the command helper from it. It also changes which path the tree model
 * uses to fetch its details.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPWebElementTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPWebPageCommandTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXMLFacade;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXMLFacadeException;
import com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object.QTPFromCommandHelper;

import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

public class QTPObjectRepositoryWebElement extends QTPObjectRepositoryItem {

	private static ImageIcon m_icon;

	public static void setIcon(ImageIcon icon) {
		m_icon = icon;
	}

	protected QTPObjectRepositoryWebElement(QTPObjectRepositoryNode parent) {
		super(parent);
	}

	public ImageIcon getIcon() {
		return m_icon;
	}

	public String type() {
		return "KDAWebElement";
	}

	public QTPFromCommandHelper createFromCommandHelper(String objectDetails,
			PropertyChangeListener changeListener) throws Exception {

		QTPXMLFacade facade = QTPXMLFacade.getInstance();
		QTPWebPageCommandTranslator translator = null;
		try {
			// The variable has the base translator type, so the same helper-building call can be
			// used for links as well.
			translator = (QTPWebElementTranslator) facade
					.getTranslator(QTPWebElementTranslator.class);
			translator.convertToDataNode(objectDetails);
		} catch (QTPXMLFacadeException e) {
			Log.error(e);
			throw e;
		}

		return doCreateCommandFromHelper(translator, changeListener);
	}
	
	
	/**
	 * The tree model looks up object details with constructChildPath, so overriding it makes this
	 * item's lookup use the grandchild form of the path instead.
	 */
	@Override
	public String constructChildPath() {
		String s = constructGrandChildPath();
		return s;
	}

}
