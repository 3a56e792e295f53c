/*
 * Tabbed editor for a find command, with an "Image" tab holding the find page and, outside edit
 * mode, a "Time Out" tab. Content changes from either page re-run enableButtons. Saving stores the
 * timeout data, fills in a missing image from the find page and saves the model. It then puts the
 * model into edit mode, so a later panel built on the same model adds no Time Out tab.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPFindCommandModel;
import com.mc.ui.framework.changes.ContentChangeListener;

public class QTPFindCommandsPanel extends QTPAbstractCommandPanel
{
	private static final long serialVersionUID = 1L;
	protected final QTPFindPagePanel m_findPagePanel;
	protected final QTPFindCommandModel m_findCommandModel;
	protected final QTPTimeoutPanel m_timeOutPanel;
	protected String imageData = "";

	public QTPFindCommandsPanel(QTPFindCommandModel findCommandModel, boolean isAutomatic)
	{
		super(findCommandModel);
		m_findCommandModel = findCommandModel;
		m_findPagePanel = new QTPFindPagePanel(findCommandModel);
		m_findPagePanel.addContentChangeListener(new ContentChangeListener<QTPFindCommandModel>()
		{
			@Override
			public void contentChanged(QTPFindCommandModel newContent)
			{
				enableButtons();
			}
		});
		m_tabPanel.addTab("Image", m_findPagePanel);

		m_timeOutPanel = new QTPTimeoutPanel(findCommandModel);

		// The timeout panel is still built when automatic and only hidden, so its data is still
		// saved whenever the model is not in edit mode.
		if (isAutomatic)
			m_timeOutPanel.setVisible(false);

		m_timeOutPanel.addContentChangeListener(new ContentChangeListener<QTPAbstractCommandModel>()
		{
			@Override
			public void contentChanged(QTPAbstractCommandModel newContent)
			{
				enableButtons();
			}
		});

		if (!m_findCommandModel.isEditMode()) {
			m_tabPanel.addTab("Time Out", m_timeOutPanel);
		}
	}

	@Override
	public void savePage()
	{
		super.savePage();

		if (!m_findCommandModel.isEditMode()) {
			m_timeOutPanel.saveData();
		}

		// A null or an empty string both count as no image, and an image already in the model is
		// kept rather than replaced by the page's current image.
		if (m_findCommandModel.getImageData() == null || m_findCommandModel.getImageData().isEmpty()) {
			m_findCommandModel.setImageData(m_findPagePanel.getImage());
		}
		
		m_findCommandModel.saveData();
		// From here on isEditMode is true, so another save on this model skips the timeout data.
		m_findCommandModel.setIsEditMode(true);
		m_tabPanel.remove(m_timeOutPanel);
	}

	@Override
	public void cleanup()
	{
		// Cleans up the base panel through doCleanUp, then releases the find page's own resources.
		super.doCleanUp();
		m_findPagePanel.cleanup();
	}

}
