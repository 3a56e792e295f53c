/*
 * Lets the user choose the app for a launch command from a combo box. The constructor builds the
 * layout, loads the selected device's app list, preselects the command's current app and only then
 * attaches the selection listener that fires content changes. save locks the combo and writes the
 * app name only if it changed.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPLaunchAppModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractBasePanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * <p>
 * QTPLaunchAppPage
 * that handles the launch application functionality for QTP object
 * </p>
 *
 */
public class QTPLaunchAppPage extends QTPAbstractBasePanel<QTPLaunchAppModel> {
	
	private JLabel m_labelApp = new JLabel("Enter the identifier to launch the app, or choose one from the list below:");
	private ComboBoxAppList m_comboBoxAppList = new ComboBoxAppList();
	/**
	 * Field initializers run after the super constructor, so this already holds the model passed
	 * to it.
	 */
	private QTPLaunchAppModel launchAppModel = m_commandModel;
	
	public QTPLaunchAppPage(QTPLaunchAppModel qtpLaunchAppModel)  {
		super(qtpLaunchAppModel);
		initUI();
		// initData runs before initListeners, so preselecting the stored app does not fire a
		// content change.
		initData();
		initListeners();
	}
	
	@Override
	public void cleanup() {
		// not used
	}
		
	private void initUI() {
		setLayout(new MigLayout("", "[]", "[]"));
		add(m_labelApp, "wrap");	
		add(m_comboBoxAppList, "wmin 375, wmax 375, hmin 20, hmax 25");
	}
	
	private void initData() {
		m_comboBoxAppList.setDeviceModel(launchAppModel.getSelectedDevice());
		m_comboBoxAppList.continuallyLoadApplicationListForDevice();
		m_comboBoxAppList.setSelectedApp(launchAppModel.getObjectCommand().getAppName());
	}
	
	private void initListeners() {
		m_comboBoxAppList.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				fireContentChanged(m_commandModel);
			}
		});
	}

	public void save() {
		// The combo is disabled first, so the choice cannot change after saving.
		m_comboBoxAppList.setEnabled(false);		
		
		String newAppName = m_comboBoxAppList.getSelectedApp();
		String oldAppName = launchAppModel.getObjectCommand().getAppName();
		if(!oldAppName.contentEquals(newAppName)) {
			launchAppModel.getObjectCommand().setAppName(newAppName);
		}
	}

}
