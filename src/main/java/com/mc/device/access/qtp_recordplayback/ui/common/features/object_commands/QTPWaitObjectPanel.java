package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.resource.Messages;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractCommandPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPTimeoutPanel;
import com.mc.ui.framework.changes.ContentChangeListener;

/**
 * Hosts the wait-object page and, outside edit mode, a time-out tab. A change on either one
 * enables the panel's buttons.
 */
public class QTPWaitObjectPanel extends QTPAbstractCommandPanel
{
	private static final long serialVersionUID = 1L;
	protected QTPWaitObjectModel m_qtpObjectExtractTextModel;
	protected QTPWaitObjectPage m_qtpObjectExtractTextPage;

	protected final QTPTimeoutPanel m_timeOutPanel;


	/**
	 * Listeners are attached before initialize, so edits made while loading reach enableButtons.
	 * Save is disabled only at the very end so that it starts off.
	 */
	public QTPWaitObjectPanel(QTPWaitObjectModel qtpObjectExtractTextModel)
	{
		super(qtpObjectExtractTextModel);
		m_qtpObjectExtractTextModel = qtpObjectExtractTextModel;

		// create the pages
		m_qtpObjectExtractTextPage = new QTPWaitObjectPage(m_qtpObjectExtractTextModel);
		// whenever at least one change occurs enable the buttons
		m_qtpObjectExtractTextPage.addContentChangeListener(new ContentChangeListener<QTPWaitObjectModel>()
		{
			@Override
			public void contentChanged(QTPWaitObjectModel newContent)
			{
				enableButtons();
			}
		});
		// this will make panel update to display text from the encapsulated objectCommand
		m_qtpObjectExtractTextPage.initialize();
		m_tabPanel.addTab(Messages.MSG_COMPONENT_WAIT_OBJECT, m_qtpObjectExtractTextPage);

		m_timeOutPanel = new QTPTimeoutPanel(m_qtpObjectExtractTextModel);
		m_timeOutPanel.addContentChangeListener(new ContentChangeListener<QTPAbstractCommandModel>()
		{
			@Override
			public void contentChanged(QTPAbstractCommandModel newContent)
			{
				enableButtons();
			}
		});

		// Time out tab is only shown outside edit mode
		if (m_qtpObjectExtractTextModel.isEditMode())
		{
			m_qtpObjectExtractTextPage.handleEditMode();
		}
		else
		{
			m_tabPanel.addTab("Time Out", m_timeOutPanel);
		}

		// at start save disabled
		m_saveButton.setEnabled(false);
	}

	// now save data
	@Override
	public void savePage()
	{
		// only save time out if not in edit mode
		if (!m_qtpObjectExtractTextModel.isEditMode())
			m_timeOutPanel.saveData();// first the default fields

		// Page values are pushed into the model before the base save runs.
		m_qtpObjectExtractTextPage.save();
		super.savePage();// then whats specific

		// After a save the model is in edit mode, so a later save skips the time-out data and the
		// page keeps only its edit-mode controls.
		m_qtpObjectExtractTextModel.setIsEditMode(true);// now the model is in edit mode again

		// Remove time out panel from edit mode view
		m_tabPanel.remove(m_timeOutPanel);
		// hide page ui elements that are not needed within edit mode
		m_qtpObjectExtractTextPage.handleEditMode();
	}

	// the unique name to be shown on the label
	@Override
	public String titleName()
	{
		return Messages.MSG_COMPONENT_WAIT_OBJECT;
	}

	@Override
	public void cleanup()
	{
		super.doCleanUp();
	}
}
