/*
 * Find page offering two option panels, wait-for-image and wait-for-text, each bound to its own
 * helper in the command model. The model's active helper class name decides which panel is
 * selected, and that panel supplies the image and the selected area. Before the panels are built,
 * the image header, format, version, size and raw data are copied from the active helper to the
 * other one. Content changes in either sub-panel are re-raised as a change of the whole command
 * model. Picking an option writes its simple class name into the model, notifies the owning
 * element and rebuilds the advanced page.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPCommandChangeListener;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPFindCommandModel;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.script.commands.element.HelperWaitText;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class QTPFindPagePanel extends QTPMultiOptionPage<QTPFindCommandModel>
{
	private static final long serialVersionUID = 1L;

	private final QTPHelperWaitImagePanel m_waitImagePanel;
	private final QTPHelperWaitTextPanel m_waitTextPanel;

	public QTPFindPagePanel(final QTPFindCommandModel qtpFindCommandModel)
	{
		super(qtpFindCommandModel);
		// Any exception while copying image data is only logged, and construction continues with
		// the helpers as they were.
		try {

			HelperWaitText helperWaitText = qtpFindCommandModel.getHelperWaitText();
			HelperWaitImage helperWaitImage = qtpFindCommandModel.getHelperWaitImage();

			// copy the image data from the active helper to the other one
			if (qtpFindCommandModel.getActiveFindHelperClassName().equals("HelperWaitImage")) {
				helperWaitText.setImageHeaderId(helperWaitImage.getImageHeaderId());
				helperWaitText.setImageFormat(helperWaitImage.getImageFormat());
				helperWaitText.setImageVersion(helperWaitImage.getImageVersion());
				helperWaitText.setImageHeight(helperWaitImage.getImageHeight());
				helperWaitText.setImageWidth(helperWaitImage.getImageWidth());
				helperWaitText.setRawImageData(helperWaitImage.getRawImageData());
			}

			// If the active name matches neither helper, nothing is copied.
			if (qtpFindCommandModel.getActiveFindHelperClassName().equals("HelperWaitText")) {
				helperWaitImage.setImageHeaderId(helperWaitText.getImageHeaderId());
				helperWaitImage.setImageFormat(helperWaitText.getImageFormat());
				helperWaitImage.setImageVersion(helperWaitText.getImageVersion());
				helperWaitImage.setImageHeight(helperWaitText.getImageHeight());
				helperWaitImage.setImageWidth(helperWaitText.getImageWidth());
				helperWaitImage.setRawImageData(helperWaitText.getRawImageData());
			}

		} catch (Exception e) {
			Log.error(e);
		}

		// The image panel is registered before the text panel, matching the order in
		// retrieveAllOptions.
		m_waitImagePanel = new QTPHelperWaitImagePanel(qtpFindCommandModel.getHelperWaitImage(),
				qtpFindCommandModel);

		addOptionsPanel(HelperWaitImage.class, m_waitImagePanel);
		
		m_waitImagePanel.addContentChangeListener(new ContentChangeListener<HelperWaitImage>()
		{
			@Override
			public void contentChanged(HelperWaitImage newContent)
			{
				fireContentChanged(qtpFindCommandModel);
			}
		});

		m_waitTextPanel = new QTPHelperWaitTextPanel(qtpFindCommandModel.getHelperWaitText(),qtpFindCommandModel,DAStudioContext.getDefaultContext());

		addOptionsPanel(HelperWaitText.class, m_waitTextPanel);
		
		m_waitTextPanel.addContentChangeListener(new ContentChangeListener<HelperWaitText>()
		{
			@Override
			public void contentChanged(HelperWaitText newContent)
			{
				fireContentChanged(qtpFindCommandModel);
			}
		});

		// Only the text option is selected explicitly; this also runs this class's
		// handleOptionSelected, so the same name is written back, the element is notified and the
		// advanced page is rebuilt during construction.
		if(qtpFindCommandModel.getActiveFindHelperClassName().equals(HelperWaitText.class.getSimpleName()))
		{
			handleOptionSelected(HelperWaitText.class);
		}

		ComponentUtils.makeWhiteRecurse(this);
	}

	/**
	 * True if either panel has an image loaded, whichever option is currently selected.
	 */
	public boolean isImageLoaded() {
		return m_waitImagePanel.isImageLoaded() || m_waitTextPanel.isImageLoaded();
	}

	public Rectangle getSelectedArea() {

		// The area comes from the selected option's panel, and null is returned when neither
		// helper class is selected.
		if(getSelectedOptionClass()==HelperWaitImage.class)
			return m_waitImagePanel.getSelectedArea();
		else if(getSelectedOptionClass()==HelperWaitText.class)
			return m_waitTextPanel.getSelectedArea();
		else return null;

	}

	public BufferedImage getImage() {

		// Returns the selected panel's original image, which QTPFindCommandsPanel stores in the
		// model on save when the model has none.
		if(getSelectedOptionClass()==HelperWaitImage.class)
			return m_waitImagePanel.getOriginalImage();
		else if(getSelectedOptionClass()==HelperWaitText.class)
			return m_waitTextPanel.getOriginalImage();
		else return null;

	}

	@Override
	protected void handleOptionSelected(Class<?> selectedItem)
	{
		// The base selection runs first, then the model's active helper name is updated to match,
		// for example "HelperWaitText".
		super.handleOptionSelected(selectedItem);
		// update command model
		m_commandModel.setActiveFindHelperClassName(selectedItem.getSimpleName());
		// update owning element
		fireElementMetadataChanged();
		// update advanced page
		reinitializeAdvancedPage();
	}

	@Override
	protected Class<?>[] retrieveAllOptions()
	{
		return new Class<?>[] { 
				HelperWaitImage.class, 
				HelperWaitText.class };
	}

	@Override
	protected Class<?> retrieveSelectedOption()
	{
		return fromString(m_commandModel.getActiveFindHelperClassName());
	}

	@Override
	protected String retrieveOptionName(Class<?> option)
	{
	    // Option names come from message constants, and any class other than the two helpers gets
	    // null.
	    if (option == HelperWaitImage.class) {
	    	return Messages.MSG_COMPONENT_WAIT_IMAGE_7;
	    } else if (option == HelperWaitText.class) {
    	    return Messages.MSG_COMPONENT_WAIT_TEXT_6;
	    } else if (option == HelperWaitText.class) {
	    	return Messages.MSG_COMPONENT_WAIT_IMAGE_6;
	    } else {
	    	return null;
	    }
	}

	@Override
	protected void doUpdateViewFromObject(Object source, QTPCommandChangeListener.ChangeType changeType) 
	{			
		// Both sub-panels are refreshed after the base update, not only the one currently shown.
		super.doUpdateViewFromObject(source, changeType);
		m_waitImagePanel.updateViewFromObject(source);
		m_waitTextPanel.updateViewFromObject(source);
	}
	
	@Override
	public void cleanup()
	{
		// Base cleanup runs first, then each sub-panel releases its own resources.
		super.cleanup();
		m_waitImagePanel.cleanup();
		m_waitTextPanel.cleanup();
	}
}
