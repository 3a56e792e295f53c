/*
 * Editor panel for a hardware command with one orientation tab holding a hardware page, and the
 * same message is used as the panel title. Construction primes the page with the model's selected
 * device. Saving runs the base save, disables the page and then saves the model.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.resource.Messages;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPHardwareCommandModel;

import java.awt.Dimension;

public class QTPHardwareCommandPanel extends QTPAbstractCommandPanel{

	private static final long serialVersionUID = 1L;
	protected QTPHardwareCommandModel m_hardwareCommandModel;
	protected QTPHardwarePage m_qtpHardwarePage;
	
	public QTPHardwareCommandPanel(QTPHardwareCommandModel hardwareCommandModel){
		super(hardwareCommandModel);
		m_hardwareCommandModel = hardwareCommandModel;
		m_qtpHardwarePage = new QTPHardwarePage(m_hardwareCommandModel);
		// The page is told the model's selected device before it is added as a tab, so it opens
		// showing that device.
		m_qtpHardwarePage.handleDeviceChanged(hardwareCommandModel.getSelectedDevice());
		m_tabPanel.addTab(Messages.MSG_COMPONENT_ORIENTATION, m_qtpHardwarePage);
				
		// adjust the preferred size of the panel
		this.setPreferredSize(new Dimension(200, 700));
	}

	@Override
	public void savePage() {
		super.savePage();
		// The page is disabled before the model is saved, so its controls can no longer change
		// values after saving.
		m_qtpHardwarePage.setEnabled(false);
		m_hardwareCommandModel.saveData();
	}

	@Override
	public void cleanup() {
		// Only the base cleanup runs; the hardware page gets no cleanup call of its own here.
		super.doCleanUp();
	}

	@Override
	protected String titleName() {
		return Messages.MSG_COMPONENT_ORIENTATION;
	}

	
}
