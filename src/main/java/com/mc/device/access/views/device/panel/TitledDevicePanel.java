/*
 * Wraps a DevicePanel in a titled editor whose title shows the device name, followed by its phone
 * number in parentheses when the model's descriptor is loaded and the number is usable. The title
 * is a non-editable text field placed in the inherited title panel, followed by optional wiki and
 * pop-out buttons. Package IDs go straight to the wrapped panel, and read-only state is applied to
 * the content panel.
 */
package com.mc.device.access.views.device.panel;

import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.components.labels.TitleTextFieldEditor;
import com.mc.ui.framework.components.panels.TitledEditor;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class TitledDevicePanel extends TitledEditor implements ComponentSupportsReadOnly {

	private static final long serialVersionUID = 1L;

	private final DeviceController m_device;
	protected final JTextField m_phoneInfoField;
	protected final DevicePanel m_devicePanel;
	private boolean m_isReadOnly;

	public TitledDevicePanel( DevicePanel devicePanel, DeviceController device) {
		this(devicePanel, device, null, null);
	}

	public TitledDevicePanel( DevicePanel devicePanel, DeviceController device, JComponent popoutButton, JComponent deviceWikiButton) {

		// Only devicePanel is checked here; device is dereferenced by retrieveDeviceName during
		// construction, so a null device fails there.
		if(devicePanel == null){
			throw new IllegalArgumentException("No device panel specified");
		}
		m_device = device;
		m_devicePanel = devicePanel;

		//-----------------------
		//Setting up title panel
		//-----------------------

		//use a non-editable text field to display the phone name
		m_phoneInfoField = new TitleTextFieldEditor(retrieveDeviceName());
		// Borrows the inherited title label's font so the field looks like the standard title.
		m_phoneInfoField.setFont(m_titleLabel.getFont());
		m_phoneInfoField.setOpaque(false);
		m_phoneInfoField.setBorder(null);
		m_phoneInfoField.setEditable(false);
		m_phoneInfoField.setFocusCycleRoot(false);


		// Clears the title panel's existing contents so the field and the optional buttons are its
		// only children.
		m_titlePanel.removeAll();
		// The push gap before the last column sends the final component to the right edge.
		m_titlePanel.setLayout(new MigLayout("fillx", "11[left]11[]push[]11", "5[]5"));

		m_titlePanel.add(m_phoneInfoField, "");
		if(deviceWikiButton != null){
			m_titlePanel.add(deviceWikiButton, "");
		}

		if(popoutButton != null){
			m_titlePanel.add(popoutButton, "wmin button, aligny center");
		}


		//-----------------------
		//Setting up content panel
		//-----------------------
		m_contentPanel.setLayout(new BorderLayout());
		m_contentPanel.add(devicePanel, BorderLayout.CENTER);
	}

	//-------------------------------
	//Get/Set
	//-------------------------------
	public void updateDeviceName(){

		// Sets the text only when the computed name differs from the shown title.
		String currentTitle = m_phoneInfoField.getText();
		String deviceName = retrieveDeviceName();
		if(!currentTitle.equals(deviceName)){
			m_phoneInfoField.setText(deviceName);
		}
	}

	public void setPackageID(int id){
		m_devicePanel.setPackageID(id);
	}

	@Override
	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		m_isReadOnly = readOnly;

		// Only the content panel is switched; the title field is already non-editable.
		ComponentUtils.setReadOnly(m_contentPanel, readOnly);
	}
	//----------------------------------------------------------
	//Private
	//----------------------------------------------------------
	private String retrieveDeviceName(){

		DeviceModel deviceModel = m_device.getModel();
		// Example: name "DeviceA" and number "12345" give "DeviceA (12345)"; a null, empty or
		// "null" number, or a descriptor not yet loaded, gives just "DeviceA".
		String phoneNumber = deviceModel.isDescriptorLoaded() ? deviceModel.getPhoneNumber() : null ;
		String phoneNumberStr = isValidPhoneNumber(phoneNumber) ? " (" + phoneNumber + ")" : "";

		return m_device.getName() + phoneNumberStr;
	}


	//a phone number may be null, empty or the literal string "null"
	private boolean isValidPhoneNumber(String number){

		if(number == null){
			return false;
		}

		if(number.length() < 1){
			return false;
		}

		// The comparison ignores case, so "NULL" is rejected too.
		if("null".equalsIgnoreCase(number)){
			return false;
		}

		return true;
	}

}
