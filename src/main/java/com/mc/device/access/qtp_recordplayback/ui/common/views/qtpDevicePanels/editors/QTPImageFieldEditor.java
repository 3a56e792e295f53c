package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.editors;

import com.mc.common.Log;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPHelperPanelBase;
import com.mc.device.access.utils.snapshot.ImageChangeListener;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.device.access.utils.snapshot.ZoomablePhoneSnapshot;
import com.mc.studio.DAStudioContext;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Edits the image of a wait helper (its "ImageHeaderId" field): shows the stored image, or a new
 * snapshot of the selected device, in a zoomable phone snapshot on which an area can be selected.
 * A new snapshot writes its image ID and size into the helper and refreshes the owning panel.
 */
public class QTPImageFieldEditor extends QTPFieldEditorBase
{
	public static final String IMAGE_FIELD = "ImageHeaderId";

	private final QTPHelperPanelBase<?> m_ownerPanel;
	private final JButton m_snapshotButton = new JButton("Take Snapshot"); // No i18n
	private SelectablePhoneSnapshot m_phoneSnapshot;
	private DeviceModel m_device;

	private final ImageChangeListener m_imageListener = new ImageChangeListener()
	{
		@Override
		public void imageChanged(BufferedImage newImage, StringBuffer imageID)
		{
			storeImage(newImage, imageID);
		}

		@Override
		public void imageLoaded(BufferedImage newImage, StringBuffer imageID)
		{
			// A stored image was shown again: the helper already holds it
		}
	};

	/**
	 * @param objectWrapper the helper whose image is edited
	 * @param commandModel the command of the helper
	 * @param ownerPanel the panel showing this editor, refreshed when a new snapshot is stored
	 */
	public QTPImageFieldEditor(QTPCommandHelperWrapper objectWrapper, QTPAbstractCommandModel commandModel,
			QTPHelperPanelBase<?> ownerPanel)
	{
		super(IMAGE_FIELD, objectWrapper, commandModel);
		m_ownerPanel = ownerPanel;
		m_snapshotButton.setEnabled(false);
		m_snapshotButton.addActionListener(e -> takeSnapshot());
	}

	/** Makes the snapshot component; subclasses may give a specialised one. */
	protected SelectablePhoneSnapshot createPhoneSnapshot(DAStudioContext context)
	{
		return new SelectablePhoneSnapshot(context);
	}

	/** @return the snapshot shown, or null before the editor is initialized. */
	public SelectablePhoneSnapshot getPhoneSnapshot()
	{
		return m_phoneSnapshot;
	}

	public boolean isImageLoaded()
	{
		return m_phoneSnapshot != null && m_phoneSnapshot.isImageLoaded();
	}

	/** Sets the device new snapshots are taken from; null disables taking one. */
	public void handleDeviceChanged(DeviceModel device)
	{
		m_device = device;
		m_snapshotButton.setEnabled(device != null);
	}

	@Override
	protected JComponent retrieveFieldEditor()
	{
		m_phoneSnapshot = createPhoneSnapshot((DAStudioContext) DAStudioContext.getDefaultContext());
		m_phoneSnapshot.addImageChangeListener(m_imageListener);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.setOpaque(false);
		buttons.add(m_snapshotButton);
		// the snapshot scrolls and zooms, so every part of the screen can be selected
		ZoomablePhoneSnapshot zoomable = new ZoomablePhoneSnapshot();
		zoomable.setPhoneSnapshot(m_phoneSnapshot);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.add(zoomable, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		return panel;
	}

	/** Shows the helper's stored image when it is not the one shown. */
	@Override
	protected void doUpdateViewFromObject()
	{
		if (m_phoneSnapshot == null)
		{
			return;
		}
		Object value = getFieldValue(Object.class);
		String imageId = value == null ? null : value.toString();
		if (imageId != null && !imageId.isEmpty() && !imageId.equals("0") && !imageId.equals(m_phoneSnapshot.getImageHeaderID()))
		{
			// the stored image loads at the size the helper keeps with it
			Integer width = m_objectWrapper.getFieldValue("ImageWidth", Integer.class); // No i18n
			Integer height = m_objectWrapper.getFieldValue("ImageHeight", Integer.class); // No i18n
			m_phoneSnapshot.setImageSize(new Dimension(width, height));
			m_phoneSnapshot.setImage(imageId);
		}
	}

	private void takeSnapshot()
	{
		if (m_phoneSnapshot != null && m_device != null)
		{
			m_phoneSnapshot.setImage(m_device);
		}
	}

	/** Writes a new snapshot's image ID and size into the helper. */
	private void storeImage(BufferedImage image, StringBuffer imageID)
	{
		if (imageID != null && imageID.length() > 0)
		{
			setFieldValue(imageID.toString());
		}
		if (image != null)
		{
			try
			{
				m_objectWrapper.setFieldValue("ImageWidth", image.getWidth());
				m_objectWrapper.setFieldValue("ImageHeight", image.getHeight());
			}
			catch (RuntimeException e)
			{
				Log.error(e);
			}
		}
		if (m_ownerPanel != null)
		{
			m_ownerPanel.updateViewFromObject(this);
		}
	}

	@Override
	public void cleanup()
	{
		if (m_phoneSnapshot != null)
		{
			m_phoneSnapshot.removeImageChangeListener(m_imageListener);
			m_phoneSnapshot.cleanup();
		}
		super.cleanup();
	}
}
