/*
 * Lets the user choose which application a close-app command targets. A combo box lists the
 * selected device's applications and starts with the stored app name selected. Save writes the
 * choice back to the command.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractBasePanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class QTPCloseAppPage extends QTPAbstractBasePanel<QTPCloseAppModel>
{
	
	private JLabel m_labelApp = new JLabel("Enter the identifier to close the app, or choose one from the list below:");
	private ComboBoxAppList m_comboBoxAppList = new ComboBoxAppList();
	private QTPCloseAppModel closeAppModel;
	
	public QTPCloseAppPage(QTPCloseAppModel model)
	{
		super(model);
		closeAppModel = m_commandModel;
		
		initUI();
		initData();
		// Listeners are attached after initData, so selecting the stored app does not fire a
		// content change.
		initListeners();
	}

	@Override
	public void cleanup()
	{
	}
		
	private void initUI(){
		setLayout(new MigLayout("", "[]", "[]"));
		add(m_labelApp, "wrap");
		add(m_comboBoxAppList,"wmin 375, wmax 375, hmin 20, hmax 25");
	}
	
	private void initData(){
		m_comboBoxAppList.setDeviceModel(closeAppModel.getSelectedDevice());
		m_comboBoxAppList.continuallyLoadApplicationListForDevice();
		m_comboBoxAppList.setSelectedApp(closeAppModel.getObjectCommand().getAppName());
	}
	
	private void initListeners(){
		m_comboBoxAppList.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				fireContentChanged(m_commandModel);
			}
		});
	}

	/**
	 * Locks the combo box, then stores the selected app when there was no app before or the
	 * selection differs.
	 */
	public void save()
	{
		m_comboBoxAppList.setEnabled(false);
		String newAppName = m_comboBoxAppList.getSelectedApp();
		String oldAppName = closeAppModel.getObjectCommand().getAppName();
		if(oldAppName == null || !oldAppName.contentEquals(newAppName)){
			closeAppModel.getObjectCommand().setAppName(newAppName);
		}
	}

}
