/*
 * Leaf tree item for a web link, reporting the "KDAWebLink" type and an icon shared by all
 * instances. Editing loads the QTPWebLink translator from the facade, fills it with the object
 * details and hands it on to build the command helper. Like the web-element item, it makes the
 * tree model's detail lookup use the grandchild path.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPWebLink;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPWebPageCommandTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXMLFacade;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXMLFacadeException;
import com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object.QTPFromCommandHelper;

import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

public class QTPObjectRepositoryWebLink extends QTPObjectRepositoryItem {

		private static ImageIcon m_icon;

		public static void setIcon(ImageIcon icon) {
				m_icon = icon;
		}

		protected QTPObjectRepositoryWebLink(QTPObjectRepositoryNode parent) {
				super(parent);
		}

		public ImageIcon getIcon() {
				return m_icon;
		}

		public String type() {
				return "KDAWebLink";
		}

		public QTPFromCommandHelper createFromCommandHelper(String objectDetails,
						PropertyChangeListener changeListener) throws Exception {

				QTPXMLFacade facade = QTPXMLFacade.getInstance();
				QTPWebPageCommandTranslator translator = null;
				try {
						// Stored as QTPWebPageCommandTranslator so the shared helper-building call
						// takes it; facade errors are logged and rethrown.
						translator = (QTPWebLink) facade
										.getTranslator(QTPWebLink.class);
						translator.convertToDataNode(objectDetails);
				} catch (QTPXMLFacadeException e) {
						Log.error(e);
						throw e;
				}

				return doCreateCommandFromHelper(translator, changeListener);
		}
		
		
		/**
		 * Redirects the path the tree model passes to the expert, so a selected link is fetched
		 * through the grandchild path.
		 */
		@Override
		public String constructChildPath() {
			String s = constructGrandChildPath();
			return s;
		}

}
