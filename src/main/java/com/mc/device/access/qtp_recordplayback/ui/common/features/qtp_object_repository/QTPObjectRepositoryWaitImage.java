/*
 * Leaf tree item for an image-wait object: it reports the "KDAImage" type and an icon shared by
 * all instances. To edit, it loads the WaitImage translator from the facade, feeds it the object
 * details and passes it on to build the command helper.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXMLFacade;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXMLFacadeException;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.WaitImage;
import com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object.QTPFromCommandHelper;

import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

public class QTPObjectRepositoryWaitImage extends QTPObjectRepositoryItem
{
		/**
		 * Static, so setIcon changes the icon for every instance; it stays null until setIcon is
		 * called.
		 */
		private static ImageIcon m_icon;

		public static void setIcon(ImageIcon icon)
		{
				m_icon = icon;
		}

		protected QTPObjectRepositoryWaitImage(QTPObjectRepositoryNode parent)
		{
				super(parent);
		}

		public ImageIcon getIcon()
		{
				return m_icon;
		}

		public String type()
		{
				return "KDAImage";
		}

		public QTPFromCommandHelper createFromCommandHelper(String objectDetails,
				PropertyChangeListener changeListener) throws Exception
		{
				QTPXMLFacade facade = QTPXMLFacade.getInstance();
				WaitImage translator = null;
				try
				{
						translator = (WaitImage) facade
								.getTranslator(WaitImage.class);
						// Facade errors are logged and rethrown; other exceptions from the
						// translator pass up unlogged to the caller's handler.
						translator.convertToDataNode(objectDetails);
				}
				catch (QTPXMLFacadeException e)
				{
						Log.error(e);
						throw e;
				}
				return doCreateCommandFromHelper(translator, changeListener);
		}
}
