/*
 * Adds a "Touch" tab to the find-command panel, built from the model's find-and-touch data. On
 * save, the touch offsets are stored before the inherited find save runs. After that save the
 * touch tab is detached.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPFindAndTouchCommandModel;

public class QTPFindAndTouchCommandPanel extends QTPFindCommandsPanel
{

	protected final QTPTouchOffsetPage m_touchOffsetPage;


	public QTPFindAndTouchCommandPanel(
		QTPFindAndTouchCommandModel findAndTouchCommandModel, boolean isAutomatic)
	{
		
		super(findAndTouchCommandModel, isAutomatic);
		m_touchOffsetPage = new QTPTouchOffsetPage(findAndTouchCommandModel.getFindAndTouch(),true);

		// In automatic mode the touch page is only hidden, not left out, so savePage still stores
		// its data.
		if (isAutomatic) {
			m_touchOffsetPage.setVisible(false);
		}

		if (!findAndTouchCommandModel.isEditMode()) {
			m_tabPanel.addTab("Touch", m_touchOffsetPage);
		}
	}

	@Override
	public void savePage()
	{
		// Touch data is stored first because super.savePage saves the model and switches it into
		// edit mode.
		m_touchOffsetPage.saveData();
		
		super.savePage();
		m_tabPanel.remove(m_touchOffsetPage);
	}

	public boolean isImageLoaded() {
		return m_findPagePanel.isImageLoaded();
	}
}
