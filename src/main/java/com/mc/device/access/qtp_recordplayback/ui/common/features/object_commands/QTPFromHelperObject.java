/*
 * Wraps a QTPDAObject in a model carrying the object ID from the given parameters and registers it
 * as the helper's command model. doEdit creates a panel factory, makes the device tab a
 * property-change listener of it, and opens the edit panel for that model.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object.QTPFromCommandHelper;
import com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object.QtpFromObjectParameters;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;

public class QTPFromHelperObject extends QTPFromCommandHelper {
	public QTPFromHelperObject(QTPDAObject qtpCmpCmd, QtpFromObjectParameters qtpFromObjectParameters){
		QTPDAObjectModel qtpObjectModel = new QTPDAObjectModel(qtpCmpCmd);
		qtpObjectModel.setQtpObjectID(qtpFromObjectParameters.getObjectID());
		setAbstractCommandModel(qtpObjectModel);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doEdit() {
		QTPCommandPanelFactory commandPanelFactory = createCommandPanelFactory();
		commandPanelFactory.addPropertyChangeListener(m_deviceTab);
		commandPanelFactory.editQTPDAObjectPanel((QTPDAObjectModel)m_abstractCommandModel);
	}
}
