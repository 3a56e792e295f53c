/*
 * Base Swing page for editing an object command against a live device screen. It lays out an
 * update button, an "Object Tree" button and two scroll combo boxes, and reports every combo
 * change to the shared command model through fireContentChanged. initialize runs
 * updateViewFromObject, which runs the subclass's initData. initDevicePanel builds the device view
 * through the subclass's createDeviceLayoutCallBack and wraps it in a scroll pane, but only when
 * the model has a selected device. The device view and the object tree helper therefore stay null
 * when there is no device, so the methods that touch them must allow for that.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPCommandChangeListener;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractBasePanel;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.components.panels.BusyPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public abstract class QTPAbstractObjectPage<T extends QTPAbstractObjectModel> extends QTPAbstractBasePanel<QTPAbstractObjectModel> implements
IObjectTreeInterface {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The direction listener compares the selected index with NONE.intVal, so NONE's position in
	 * this array must equal that value.
	 */
	protected final Object[] m_scrollStringList = { OnDeviceScroll.ScrollDirection.NONE,
			OnDeviceScroll.ScrollDirection.DOWN, OnDeviceScroll.ScrollDirection.UP, OnDeviceScroll.ScrollDirection.LEFT, OnDeviceScroll.ScrollDirection.RIGHT };
	protected final Object[] m_bigSmallStringList = OnDeviceScroll.ScrollSize.getDisplaySizes();

	protected final JPanel m_panelScroll = new JPanel();
	protected final JLabel m_labelErrorMessage = new JLabel();
	protected final JComboBox m_comboBoxScrollDirection = new JComboBox(m_scrollStringList);
	protected final JComboBox m_comboBoxScrollSize = new JComboBox(m_bigSmallStringList);
	protected final JButton m_updateScreen = new JButton();
	protected JPanel m_outerPanel;

	protected DeviceLayoutView m_viewDeviceLayout = null;

	protected DeviceIF deviceIF = null;
	protected DialogBase domDialog ;
	protected JButton buttonObjectTree = new JButton("Object Tree");
	protected HelperObjectTreeDialog helperObjectTreeDialog;
	
	/**
	 * Shown busy with a "Loading" label while the device panel is built, and released in cleanup.
	 */
	BusyPanel busyPanel = new BusyPanel(true);
    
	protected boolean m_useDescriptionFlag = false;

	public QTPAbstractObjectPage(QTPAbstractObjectModel qtpAbstractObjectModel) {
		super(qtpAbstractObjectModel);
		// The combo listeners and initDevicePanel read m_commandModel, so it must point at this
		// page's model.
		m_commandModel = qtpAbstractObjectModel;
	}
	
	protected void initScrollFieldsPanel() {
		// Holds the update button, the tree button and both combo boxes in one row with 1-pixel
		// top and bottom insets; the direction box is fixed at 135 pixels wide.
		m_panelScroll.setLayout(new MigLayout("", "[][][]", "1[]1"));
		m_panelScroll.add(m_updateScreen, "shrink, align left");
		m_panelScroll.add(buttonObjectTree, "shrink, align left");
		m_panelScroll.add(m_comboBoxScrollDirection, "width 135!");
		m_panelScroll.add(m_comboBoxScrollSize, "gap right 7, gap left 5");
	}
	
	public void initialize() {
		updateViewFromObject(null);
	}

	/**
	 * Resets the error text and both scroll choices before the device view redraws its screen. It
	 * needs m_viewDeviceLayout, which initDevicePanel sets only when a device was found.
	 */
	protected void updateDeviceScreenUI() {
		m_labelErrorMessage.setText("");
		// When the listeners from initScrollComboBoxes are installed, this selection also disables
		// the size box and fires a content change.
		m_comboBoxScrollDirection.setSelectedItem(OnDeviceScroll.ScrollDirection.NONE);
		m_comboBoxScrollSize.setSelectedItem(OnDeviceScroll.ScrollSize.SMALL_PIX);
		repaint();
		m_updateScreen.setEnabled(false);

		m_viewDeviceLayout.updateDeviceScreenUI();
	}
	
	protected void initScrollComboBoxes() {
		m_comboBoxScrollDirection.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// the scroll size only applies when a scroll direction is chosen
				if (m_comboBoxScrollDirection.getSelectedIndex() == OnDeviceScroll.ScrollDirection.NONE.intVal) {
					m_comboBoxScrollSize.setEnabled(false);
				} else {
					m_comboBoxScrollSize.setEnabled(true);
				}

				fireContentChanged(m_commandModel);
			}
		});

		m_comboBoxScrollSize.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				fireContentChanged(m_commandModel);
			}
		});

	}

	public void initGUI() {
	}

	/**
	 * The flag is kept even when there is no view yet, so initDevicePanel can pass it to the
	 * object tree helper later.
	 */
	public void setUseDescription(boolean useDescription) {
		if (m_viewDeviceLayout != null) {
			m_viewDeviceLayout.showDescription(useDescription);
			m_viewDeviceLayout.repaint();
		}
		m_useDescriptionFlag = useDescription;
	}

	@Override
	public void cleanup() {
		// The view is null when no device was found.
		if (m_viewDeviceLayout != null)
			m_viewDeviceLayout.cleanup();
		busyPanel.cleanup();
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(400,600);
	}

	public abstract String getPageName();

	protected void doUpdateViewFromObject(Object source, QTPCommandChangeListener.ChangeType changeType) {
	};

	protected void initDevicePanel() {
		deviceIF = m_commandModel.getSelectedDeviceIF();
		
		// Without a device, only the error text is set; no device view or object tree helper is
		// created.
		if (deviceIF != null) {
			busyPanel.setBusyLabel("Loading");
			busyPanel.setBusy(true);
			
			// The next lines use m_viewDeviceLayout, so the implementation must assign it.
			createDeviceLayoutCallBack();
			m_viewDeviceLayout.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			JScrollPane scrollPane = new JScrollPane(m_viewDeviceLayout);
			scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			add(scrollPane, "span 3, wrap");
			// Receives the description flag as it is right now; a later setUseDescription call
			// updates only the view.
			helperObjectTreeDialog = new HelperObjectTreeDialog(m_viewDeviceLayout, deviceIF, buttonObjectTree, this, m_commandModel, this,m_useDescriptionFlag);
		} else {
			m_labelErrorMessage.setText("Couldn't find device for this command in ClickTextPage.java");
		}
		
		// Pauses the view when one was created.
		if(m_viewDeviceLayout != null)
		{
			m_viewDeviceLayout.setPauseState(true);
		}
	}
	
	protected abstract void createDeviceLayoutCallBack();

	protected abstract void initData();

	/**
	 * The source is ignored; every update reloads the page through initData.
	 */
	protected void updateViewFromObject(Object source) {
		initData();
	}
	

	private void createUIComponents() {
	}
	
	@Override
	public abstract void domDialogInit();
	
	@Override
	public abstract void setChildData(String id, int index, String mapClass);
	
}
