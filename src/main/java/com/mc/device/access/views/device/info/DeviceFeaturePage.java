/*
 * Builds a read-only page of a device's hardware and software facts: OS name and version, screen
 * resolution, phone number, carrier, IMEI/ESN, CPU name and type, memory, and supported feature
 * names. The constructor fills each text field from the device model or from the optional model
 * information, then lays out label and field pairs in a four-column grid, mostly two pairs per
 * row. Devices whose OS name is iPhone or iOS get an extra UDID row. buildStringSelection reads
 * the same labels and fields back as line-separated text for the clipboard, so a field added to
 * the layout appears in the copy only if it is also added there.
 */
package com.mc.device.access.views.device.info;

import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.feature.DeviceFeatureInformation;
import com.mc.device.model.DeviceModelInformation;
import com.mc.device.model.DeviceModelProperty;
import com.mc.ui.framework.components.properties.PropertyPage;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class DeviceFeaturePage extends PropertyPage {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Label text is reused by buildStringSelection as the prefix of each copied line, with nothing
	 * between label and value, for example "Carrier:" followed directly by the carrier name.
	 */
	private final JLabel osLabel = new JLabel("Operating system:");
	private JTextField osField = null;
	
	private final JLabel screenResolutionLabel = new JLabel("Screen resolution:");
	private JTextField screenResolutionField = null;
	
	private final JLabel phoneNumberLabel = new JLabel("Phone number:");
	private JTextField phoneNumberField = null;
	
	private final JLabel carrierLabel = new JLabel("Carrier:");
	private JTextField carrierField = null;
	
	private final JLabel imeiLabel = new JLabel("IMEI/ESN:");
	private JTextField imeiField = null;
	
	private final JLabel cpuTypeLabel = new JLabel("CPU Type:");
	private JTextField cpuTypeField = null;
	
	private final JLabel memoryLabel = new JLabel("Onboard Memory:");
	private JTextField memoryField = null;
	
	private final JLabel osVerLabel = new JLabel("OS Version:");
	private JTextField osVerField = null;
	
	private final JLabel cpuNameLabel = new JLabel("CPU Name:");
	private JTextField cpuNameField = null;
	
	private final JLabel featureListLabel = new JLabel("Supported Device Functions:");
	/**
	 * Final and assigned only in the constructor; holds the feature names in the order of the
	 * array passed in.
	 */
	private final JList featureList;
	
	
	/**
	 * modelInformation may be null, in which case the property fields show the N/A message and the
	 * OS name and version come from deviceModel; deviceModel and featureInformation are
	 * dereferenced without a null check.
	 */
	public DeviceFeaturePage(DeviceModel deviceModel, DeviceModelInformation modelInformation, DeviceFeatureInformation[] featureInformation) {		
		
		this.osField = this.createReadOnlyField(this.retrieveOsName(deviceModel, modelInformation));
		// A width of 480 and a height of 800 give "480x800".
		this.screenResolutionField = this.createReadOnlyField((deviceModel.getScreenSize().width + "x" + deviceModel.getScreenSize().height));
		this.phoneNumberField = this.createReadOnlyField(deviceModel.getPhoneNumber());
		this.carrierField = this.createReadOnlyField(deviceModel.getCarrierName());
		this.imeiField = this.createReadOnlyField(deviceModel.getDevice().getDeviceEsnDec());
		
		this.cpuTypeField = this.createReadOnlyField(this.retrieveProperty(modelInformation, DeviceModelProperty.CPU_TYPE));
		this.memoryField = this.createReadOnlyField(this.retrieveProperty(modelInformation, DeviceModelProperty.MEMORY));	
		this.osVerField = this.populateOsVersion(deviceModel, modelInformation);
		this.cpuNameField = this.createReadOnlyField(this.retrieveProperty(modelInformation, DeviceModelProperty.CPU_NAME));
		
		this.featureList = new JList(this.createDefaultListModel(featureInformation));
		// Copies the background of an already built read-only field so the list looks like the
		// fields, which is why this must come after cpuNameField is created.
		this.featureList.setBackground(this.cpuNameField.getBackground());
		
		// Columns alternate a 100-pixel right-aligned label column and a left-aligned value
		// column, 5 pixels apart, with 15 pixels between the two pairs; rows are 11 pixels apart
		// and push leaves any extra height below the last row.
		this.setLayout(new MigLayout("fill", "0[100, right]5[left]15[100, right]5[left]0", "0[]11[]11[]11[]11[]11[]push"));
		
		this.add(osLabel, "");
		this.add(osField, "growx");	
		
		this.add(osVerLabel, "");
		this.add(osVerField, "span 2, growx, wrap");
		
		this.add(this.screenResolutionLabel, "");
		// Spans the remaining three cells so the resolution takes the whole row.
		this.add(this.screenResolutionField, "span 3, growx, wrap");
		
		this.add(this.phoneNumberLabel, "");
		this.add(this.phoneNumberField, "growx");
		
		this.add(this.carrierLabel, "");
		this.add(this.carrierField, "growx, wrap");
		
		this.add(this.cpuNameLabel, "");
		this.add(this.cpuNameField, "growx");
		
		this.add(this.cpuTypeLabel, "");
		this.add(this.cpuTypeField, "growx, wrap");
		
		this.add(this.memoryLabel, "");
		this.add(this.memoryField, "grow x");
		
		this.add(this.imeiLabel, "");
		this.add(this.imeiField, "growx, wrap");
		
		this.add(this.featureListLabel, "");
		// An empty feature array gives an empty model, so an "N/A" label is shown in place of an
		// empty list.
		if (this.featureList.getModel().getSize() > 0) {
			this.add(this.featureList, "growx, wrap");
		} else {
			this.add(new JLabel("N/A"), "growx, wrap");
		}
		
		
		// Tests the device model's OS name without regard to case, not the name shown in osField,
		// which may come from the model information.
		if (deviceModel.getOsName().equalsIgnoreCase("iphone") || deviceModel.getOsName().equalsIgnoreCase("ios")) {
			JLabel uDidLabel = new JLabel("UDID:");
			String uDidFromDM = this.retrieveProperty(modelInformation, DeviceModelProperty.IOS_UDID);
			JTextField uDidField;
			// Prefers the UDID from model information and falls back to the device's unique id
			// only when it is null or empty; with no model information, retrieveProperty returns
			// the N/A message, so the fallback is not taken in that case.
			if (uDidFromDM != null && uDidFromDM.length() > 0)
				uDidField = this.createReadOnlyField(uDidFromDM);
			else
				uDidField = this.createReadOnlyField(deviceModel.getUniqueId());
			
			this.add(uDidLabel, "");
			this.add(uDidField, "spanx 3, growx, wrap");
		}
	}
	
	private DefaultListModel createDefaultListModel(DeviceFeatureInformation[] featureInformation) {
		DefaultListModel listModel = new DefaultListModel();
		for (DeviceFeatureInformation deviceFeatureInformation : featureInformation) {
			listModel.addElement(deviceFeatureInformation.getFeatureName());
		}
		return listModel;
	}
	
	/**
	 * Joins major, minor and minor-minor version with dots and stops at the first missing part,
	 * which is null for model information and negative for the device model. Parts 4, 2, -1 give
	 * "4.2", and 4, -1, 3 give "4". Non-null information always wins, even when its major version
	 * is null, and that yields an empty field.
	 */
	private JTextField populateOsVersion(DeviceModel deviceModel, 
			DeviceModelInformation information)
	{
		String tempStr;
		int tempInt;
		JTextField osVerField;
		StringBuilder osVer = new StringBuilder();
		
		if (information != null) {
			tempStr = information.getMajorVersion();
			if (tempStr != null) {
				osVer.append(tempStr);
				tempStr = information.getMinorVersion();
				if (tempStr != null) {
					osVer.append("." + tempStr);
					tempStr = information.getMinorMinorVersion();
					if (tempStr != null) {
						osVer.append("." + tempStr);
					}
				}
			}
			
			osVerField = this.createReadOnlyField(osVer.toString());
		} else if (deviceModel != null) {
			tempInt = deviceModel.getMajorOsVersion();
			if (tempInt >= 0) {
				osVer.append(tempInt);
				tempInt = deviceModel.getMinorOsVersion();
				if (tempInt >= 0) {
					osVer.append("." + tempInt);
					tempInt = deviceModel.getMinorMinorOsVersion();
					if (tempInt >= 0) {
						osVer.append("." + tempInt);
					}
				}
			}
			
			osVerField = this.createReadOnlyField(osVer.toString());
		}
		else {
			osVerField = this.createReadOnlyField("");
		}
		
		return osVerField;
	}

	@Override
	public String getPageName() {
		return "Features";
	}

	@Override
	public String getPageTooltip() {
		return "View device features";
	}
	
	/**
	 * Returns the property from model information, or the N/A message when there is none; a null
	 * value from the information is returned as is.
	 */
	private String retrieveProperty(DeviceModelInformation information, 
			DeviceModelProperty property)
	{
		String value;
		
		if (information != null)
			value = information.getProperty(property);
		else
			value = Messages.MSG_COMPONENT_NA;
		
		return value;
	}

	/**
	 * Uses the model information's OS name only when it is not blank, for example not "" or "  ",
	 * and otherwise falls back to the device model's OS name.
	 */
	private String retrieveOsName(DeviceModel deviceModel, DeviceModelInformation information)
	{
		String informationOsName;
		
		if (information != null) {
			informationOsName = information.getOsName();
			if ((information != null) && (StringUtils.isNotBlank(informationOsName)))
				return informationOsName;
		}
		
		return deviceModel.getOsName();
	}
	
	
	/**
	 * Creates a string representation of the page content which is used for copy/paste action.
	 */
	String buildStringSelection() {
		// Uses the platform line separator so the pasted text breaks lines correctly on the host
		// system.
		final String ln = System.getProperty("line.separator");
		StringBuilder features = new StringBuilder();
		for (int index = 0; index < this.featureList.getModel().getSize(); index++ ) {
			features.append(this.featureList.getModel().getElementAt(index)).append(ln);
		}
		// Writes one label-and-value line per field, then the feature label on its own line, one
		// feature per line, and a trailing blank line; the result follows the MCD line in the
		// dialog's clipboard text.
		return "" + this.osLabel.getText() + this.osField.getText() + ln +
		this.osVerLabel.getText() + this.osVerField.getText() + ln +
		this.screenResolutionLabel.getText() + this.screenResolutionField.getText() + ln + 
		this.phoneNumberLabel.getText() + this.phoneNumberField.getText() + ln + 
		this.carrierLabel.getText() + this.carrierField.getText() + ln +
		this.cpuNameLabel.getText() + this.cpuNameField.getText() + ln +
		this.cpuTypeLabel.getText() + this.cpuTypeField.getText() + ln +
		this.memoryLabel.getText() + this.memoryField.getText() + ln +
		this.imeiLabel.getText() + this.imeiField.getText() + ln +
		this.featureListLabel.getText() + ln + features + ln;
	}
}
